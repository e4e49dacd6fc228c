/*
 * Reads Settings.Secure.ANDROID_ID on the calling thread and gives it straight to the listener,
 * which gets null where the device has none.
 */
package com.welverix.picturerepair.ad

import android.content.Context
import android.provider.Settings

/**
 * Gets the device's identifier and hands it on.
 */
class DemoHelper(private val appIdsUpdater: AppIdsUpdater) {

    interface AppIdsUpdater {
        fun onIdsValid(ids: String?)
    }

    fun getDeviceIds(context: Context) {
        appIdsUpdater.onIdsValid(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
    }
}
