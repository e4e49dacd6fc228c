/*
 * Reads this app's version code as a Long; on systems that have a major part, it is folded in.
 */
package com.welverix.picturerepair.ui.main.privacy

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

object AppUtil {

    fun getAppVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
}
