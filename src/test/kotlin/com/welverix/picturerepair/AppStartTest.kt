/*
 * Checks that starting the app stores the device id from DeviceIdShadow in the ad SDK's
 * preferences under mk_oaid.
 */
package com.welverix.picturerepair

import com.sybeto.admob.utils.AdPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AppStartTest : AppTestBase() {

    @Test
    fun startSavesTheDeviceIdForTheAdSdk() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(DeviceIdShadow.DEVICE_ID, AdPreferenceUtil.getInstance(app).getString("mk_oaid", ""))
    }
}
