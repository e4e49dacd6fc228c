package com.welverix.picturerepair

import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.sybeto.admob.ad.abs.AbsIAdView
import com.sybeto.admob.ad.utils.Utils
import com.sybeto.admob.constant.FileConstants
import com.sybeto.admob.download.DownloadTaskMgr
import com.sybeto.admob.download.thread.PriorityThreadFactory
import com.sybeto.admob.download.thread.SQLSingleThreadExcutor
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import stubs.AdServer
import stubs.PictureRepairServer
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Runs a test in the app as Robolectric starts it from the manifest, with the stand-in servers on
 * loopback and the settings pointing at them; the SDK's singletons start anew for each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    companion object {
        /**
         * Started once on first use and kept for every later test in the JVM. The property gets a
         * trailing slash because it is used as a base URL.
         */
        val repairServer: PictureRepairServer by lazy {
            PictureRepairServer().start().also { System.setProperty("picrepair.host", it.baseUrl + "/") } as PictureRepairServer
        }
        val adServer: AdServer by lazy {
            // Ad requests go under baseUrl + "/ad". Tests match the requests the server records by
            // their path under baseUrl.
            AdServer().start().also { System.setProperty("admob.server", it.baseUrl + "/ad") } as AdServer
        }
    }

    @Before
    fun startStandIns() {
        // Touching the lazy values starts both servers before anything in the test uses them.
        repairServer
        adServer
        // mounted external storage at the root that the SDK's folders were fixed under when first
        // loaded; FileProvider forgets the roots of earlier tests
        ShadowEnvironment.setExternalStorageDirectory(File(FileConstants.APK_DIR_PATH).parentFile!!.parentFile!!.toPath())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Removes files an earlier test left, so checks on an APK's presence start from an empty
        // folder. listFiles gives null when the folder does not exist.
        File(FileConstants.APK_DIR_PATH).listFiles()?.forEach { it.delete() }
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Lets Glide finish the loads of this test: a load left running would hold a later one. */
    @After
    fun finishPictureLoads() {
        val glide = Glide.get(RuntimeEnvironment.getApplication())
        // Glide's engine and its job map are private. Reflection gets the live map, so the wait
        // below sees jobs end.
        val engine = Glide::class.java.getDeclaredField("engine").apply { isAccessible = true }.get(glide)
        val jobs = engine.javaClass.getDeclaredField("jobs").apply { isAccessible = true }.get(engine) as Map<*, *>
        idleUntil("picture loads finished") { jobs.isEmpty() }
    }

    @After
    fun resetSingletons() {
        (DownloadTaskMgr::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as DownloadTaskMgr?)
            ?.downloadTaskHashMap?.values?.forEach { it.pauseTask(true) }
        // the SDK's background work of this test ends before the next test's app starts
        val end = System.currentTimeMillis() + 10_000
        // Waits at most ten seconds. If SDK threads are still busy after that, the reset goes on
        // without failing.
        while (sdkThreadsBusy() && System.currentTimeMillis() < end) Thread.sleep(20)
        // The SQL executor runs tasks one at a time in order. Once this task runs, every write
        // queued before it has run.
        val drained = CountDownLatch(1)
        SQLSingleThreadExcutor.getInstance().execute { drained.countDown() }
        drained.await(10, TimeUnit.SECONDS)
        // Clearing these static fields makes the next getInstance build new objects for the next
        // test's app. The database field is cleared too, so no handle opened in this test is
        // reused.
        for ((className, field) in listOf(
            "com.sybeto.admob.SDK" to "instance",
            "com.sybeto.admob.utils.AdPreferenceUtil" to "instance",
            "com.sybeto.admob.download.DownloadTaskMgr" to "instance",
            "com.sybeto.admob.download.db.DownloadDao" to "instance",
            "com.sybeto.admob.download.db.PreDLDao" to "instance",
            "com.sybeto.admob.download.db.InstalledAppDao" to "instance",
            "com.sybeto.admob.download.db.DatabaseHelper" to "instance",
            "com.sybeto.admob.download.db.DatabaseHelper" to "database",
        )) {
            Class.forName(className).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // Reset to zero so no click time carries over into the next test.
        Utils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        // This test's context must not reach the next test through this static field.
        AbsIAdView.mContext = null
    }

    /**
     * Busy means some other thread has SDK code on its stack. Frames of PriorityThreadFactory and
     * its nested classes, which share its name as a prefix, do not count.
     */
    private fun sdkThreadsBusy() = Thread.getAllStackTraces().any { (thread, stack) ->
        thread != Thread.currentThread() && stack.any {
            it.className.startsWith("com.sybeto.admob") && !it.className.startsWith(PriorityThreadFactory::class.java.name)
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    fun idleUntil(message: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Runs every main-looper task that is due, so callbacks posted from background threads
            // arrive between checks.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out: $message")
    }
}
