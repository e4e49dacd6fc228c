package com.welverix.picturerepair.utils

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarUtil {

    /**
     * Colours the status bar (alpha 0 to 1) and makes its icons dark.
     */
    fun darkMode(activity: Activity, color: Int, alpha: Float) {
        val window = activity.window
        // Alpha 0.5 gives 127.
        window.statusBarColor = Color.argb((alpha * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
        // Or-ed in, so flags already set stay; dark icons need API 23.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
