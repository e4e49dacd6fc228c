/*
 * Robolectric tests of the welcome screen: its skip countdown, the tap on skip, the splash ad and
 * what happens when that ad fails or is tapped. Each test swaps RxJava's computation scheduler for
 * a virtual clock, so the countdown moves only when advance is called. advance then idles the main
 * looper, so any work the ticks post to the main thread runs before the assertions. startedMain
 * reads the queue of activities the screen started, and the ad tests use the inherited adServer
 * and idleUntil.
 */
package com.welverix.picturerepair

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.sybeto.admob.ad.impl.AdView
import com.welverix.picturerepair.ui.ad.WelcomeActivity
import com.welverix.picturerepair.ui.main.MainActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

class WelcomeActivityTest : AppTestBase() {

    /**
     * No time passes on this clock until advanceTimeBy moves it.
     */
    private val clock = TestScheduler()

    @Before
    fun countOnTestClock() {
        // Set in @Before, before any activity is built, so any computation-scheduler timer it
        // starts uses the virtual clock. resetRx restores real schedulers for other tests.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    /**
     * Tests that skip this build the activity without these three permissions.
     */
    private fun grant() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    /** Whether MainActivity is among the activities started (permission requests start others). */
    private fun startedMain(activity: Activity): Boolean {
        val shadow = shadowOf(activity)
        while (true) {
            // Non-main intents are skipped. An empty queue gives false.
            val intent = shadow.nextStartedActivity ?: return false
            if (intent.component?.className == MainActivity::class.java.name) return true
        }
    }

    private fun advance(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        // Clock first, then looper, so work posted by due ticks is run in the same step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun countdownGoesToMainAfterFiveSeconds() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val jump = activity.findViewById<TextView>(R.id.tv_jump)
        // Runs the tick due at time zero. The label counts 5 minus the elapsed seconds, so after 2
        // more it shows 3, and main starts only once all 5 have passed.
        advance(0)
        assertEquals("跳过(5)", jump.text.toString())
        advance(2)
        assertEquals("跳过(3)", jump.text.toString())
        assertFalse(startedMain(activity))
        advance(3)
        assertTrue(startedMain(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tapOnJumpGoesToMainAtOnce() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.tv_jump).performClick()
        assertTrue(startedMain(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun splashAdIsAddedAndShownWithPermissions() {
        grant()
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val content = activity.findViewById<FrameLayout>(R.id.ad_content)
        assertTrue(content.getChildAt(0) is AdView)
        idleUntil("splash ad shown") { content.visibility == View.VISIBLE }
        // The last request the ad server logged must be for the splash slot's ad id.
        assertEquals("A130203000001", adServer.adRequests.last().adId)
    }

    @Test
    fun failedSplashAdGoesToMainAtOnce() {
        grant()
        val server = System.getProperty("admob.server")
        // ServerSocket(0) takes a free port and closes it at once, so nothing listens there and
        // the ad request fails. The finally block puts the old server URL back.
        System.setProperty("admob.server", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/ad")
        try {
            val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            idleUntil("main started on failure") { startedMain(activity) }
        } finally {
            System.setProperty("admob.server", server)
        }
    }

    @Test
    fun afterAdTapCountdownStaysAndResumeGoesToMain() {
        grant()
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val activity = controller.get()
        val content = activity.findViewById<FrameLayout>(R.id.ad_content)
        var shown: View? = null
        idleUntil("splash ad picture shown") {
            // Walks from the AdView down to the ad picture. The safe cast gives null until the ad
            // has loaded, and idleUntil retries.
            shown = (((content.getChildAt(0) as AdView).getChildAt(0) as ViewGroup)
                .getChildAt(0) as? ViewGroup)?.getChildAt(0)
            shown != null
        }
        shown!!.performClick()
        // Even after the full five seconds, the tapped ad keeps the screen from moving on.
        advance(5)
        assertFalse(startedMain(activity))
        assertFalse(activity.isFinishing)
        // Pausing and resuming the activity stands for coming back from the ad, which then starts
        // main.
        controller.pause().resume()
        assertTrue(startedMain(activity))
    }
}
