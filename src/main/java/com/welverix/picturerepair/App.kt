/*
 * Starts the app by loading a native library and requesting device ids. When a non-null id string
 * arrives, it stores it in the mk_oaid system property, but only if no value is saved in
 * preferences. It then initializes the ad SDK.
 */
package com.welverix.picturerepair

import android.app.Application
import android.text.TextUtils
import com.sybeto.admob.SDK
import com.welverix.picturerepair.ad.DemoHelper
import com.sybeto.admob.utils.AdPreferenceUtil as PreferenceUtil

class App : Application(), DemoHelper.AppIdsUpdater {

    lateinit var helper: DemoHelper

    override fun onCreate() {
        super.onCreate()

        System.loadLibrary("nllvm1623827671");

        DemoHelper(this).getDeviceIds(this)
    }





    override fun onIdsValid(ids: String?) {
        // A null id returns here, so the SDK is not initialized on this call.
        ids?:return
        val on = PreferenceUtil.getInstance(this).getString("mk_oaid", "");
        if(TextUtils.isEmpty(on)) {
            System.setProperty("mk_oaid", ids);
        }
        SDK.getInstance(this).init()

    }


}
