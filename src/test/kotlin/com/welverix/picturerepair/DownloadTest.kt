/*
 * Drives the ad SDK's DownloadTaskMgr against the loopback AdServer. It downloads an APK and
 * checks the install prompt and the tracking URLs sent. It also covers a file that is no APK,
 * unmounted storage, expiry of old records, pause and resume, and bringing back an unfinished task
 * after a restart. The UI listener appends each state code to states, and the assertions read them
 * as 5 progress, 1 done, 2 error and 4 paused. Database writes are queued on
 * SQLSingleThreadExcutor, so sqlDone queues a marker task and waits for it before anything is read
 * back.
 */
package com.welverix.picturerepair

import android.content.Intent
import android.os.Environment
import com.sybeto.admob.SDK
import com.sybeto.admob.download.DownloadInfo
import com.sybeto.admob.download.DownloadTask
import com.sybeto.admob.download.DownloadTaskMgr
import com.sybeto.admob.download.UIDownLoadListener
import com.sybeto.admob.download.db.DLInfo
import com.sybeto.admob.download.db.DLInfoDao
import com.sybeto.admob.download.db.DownloadDao
import com.sybeto.admob.download.db.InstalledAppDao
import com.sybeto.admob.download.thread.SQLSingleThreadExcutor
import com.sybeto.admob.utils.AppUtil
import com.sybeto.admob.utils.FileUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class DownloadTest : AppTestBase() {

    private val app = RuntimeEnvironment.getApplication()
    private val pkg = "com.example.photoeditor"
    /**
     * A thread-safe list, because idleUntil reads it while the listener appends to it.
     */
    private val states = CopyOnWriteArrayList<Int>()

    /**
     * The name goes into both path and query. For example, track("dl-start-dl") gives
     * <base>/track/dl-start-dl?trn=dl-start-dl-trn, so reached can tell which tracking the server
     * saw.
     */
    private fun track(name: String) = "${adServer.baseUrl}/track/$name?trn=$name-trn"

    private fun info(path: String, trn: String) = DownloadInfo().apply {
        pkgName = pkg
        verCode = 3
        dlUrl = adServer.baseUrl + path
        transactionId = trn
        startDLTrackings = arrayListOf(track("dl-start-$trn"))
        dlFinishTrackings = arrayListOf(track("dl-finish-$trn"))
        installTrackings = arrayListOf(track("install-$trn"))
        startTrackings = arrayListOf(track("start-$trn"))
        deeplinkReportList = arrayListOf(track("deeplink-$trn"))
    }


    /**
     * Each call registers a fresh lambda on the instance getInstance returns, and the lambda
     * appends the state to states.
     */
    private fun manager() = DownloadTaskMgr.getInstance(app).apply { setUIDownloadListener { state, _, _ -> states += state } }

    private fun sqlDone() {
        val done = CountDownLatch(1)
        SQLSingleThreadExcutor.getInstance().execute { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    /**
     * The server logs paths without scheme and host, as the "/slow/app.apk" count below also
     * relies on, so the base URL is cut off before the lookup.
     */
    private fun reached(url: String) = adServer.requests.contains(url.removePrefix(adServer.baseUrl))

    @Test
    fun downloadedApkIsInstalledAndItsTrackingsSent() {
        val removed = CopyOnWriteArrayList<Int>()
        val gone = UIDownLoadListener { state, _, _ -> removed += state }
        manager().setUIDownloadListener(gone)
        // The listener is registered and then removed, so removed must stay empty if removal
        // works.
        manager().removeUIDownloadListener(gone)
        manager().startDownload(info("/files/app.apk", "dl"), false)
        idleUntil("download finished") { 1 in states }
        // distinct() collapses repeated progress reports, so the states must be progress followed
        // by done and nothing else.
        assertEquals("progress, then done", listOf(5, 1), states.distinct())
        assertEquals("a removed listener hears nothing", emptyList<Int>(), removed)

        // The APK path for the package and version code 3 from info; the file must be a valid APK,
        // and the temporary download file must be gone.
        val apk = File(FileUtil.setAPKFilePath(pkg, 3))
        assertTrue(apk.exists() && AppUtil.apkChecker(apk.path))
        assertFalse(File(FileUtil.getTmpDownloadFile(pkg, 3)).exists())
        val installer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer?.action)
        assertEquals("application/vnd.android.package-archive", installer?.type)

        idleUntil("start and finish trackings sent") { reached(track("dl-start-dl")) && reached(track("dl-finish-dl")) }
        sqlDone()
        // single() fails if the install record was written twice or not at all.
        val recorded = InstalledAppDao.getInstance(app).getInstalledAppByPkgName(pkg)!!.single()
        assertEquals(listOf(track("install-dl")), recorded.installLogUrls)
        assertEquals("dl", recorded.trn_id)
    }

    @Test
    fun fileThatIsNoApkEndsInErrorWithoutInstall() {
        manager().startDownload(info("/files/splash.png", "png"), false)
        idleUntil("download ended") { 1 in states || 2 in states }
        // The last state must be error 2, and neither an APK file nor an installer start may
        // follow it.
        assertEquals(2, states.last())
        assertFalse(File(FileUtil.setAPKFilePath(pkg, 3)).exists())
        assertNull(shadowOf(app).nextStartedActivity)
        sqlDone()
        // The stored record's dlState is 2 too, read after the queued write has run.
        assertEquals(2, DownloadDao.getInstance(app).getDownloadInfoByPkgName(pkg)!!.dlState)
    }

    @Test
    fun noDownloadStartsWithoutStorage() {
        // Overrides, for this test only, the mounted state that AppTestBase sets before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        val mgr = manager()
        // startDownload returns false, yet the listener still hears error 2 and no task is kept
        // for the package.
        assertFalse(mgr.startDownload(info("/files/app.apk", "nostorage"), false))
        idleUntil("error told") { 2 in states }
        assertNull(mgr.getDownloadTask(pkg))
    }

    @Test
    fun downloadRecordsPastTheirDaysAreDeleted() {
        // One day is 86_400_000 ms. The old record is five days back, so the three-day limit
        // deletes it and keeps the one dated now.
        val day = 24 * 60 * 60 * 1000L
        DLInfoDao.getInstance().insertDLInfo(app, DLInfo().apply { pkgName = "old"; date = System.currentTimeMillis() - 5 * day })
        DLInfoDao.getInstance().insertDLInfo(app, DLInfo().apply { pkgName = "new"; date = System.currentTimeMillis() })
        InstalledAppDao.getInstance(app).deleteExpiredInfo(3)
        sqlDone()
        assertEquals(listOf("new"), DLInfoDao.getInstance().queryLatestDLInfo(app))
    }

    @Test
    fun pausedDownloadGoesOnFromWhereItStopped() {
        val mgr = manager()
        val info = info("/slow/app.apk", "slow")
        mgr.startDownload(info, false)
        // Waits for a progress of at least 10, so that a partial file exists to resume from.
        idleUntil("some progress") { mgr.getDownloadProgress(pkg) >= 10 }
        mgr.pauseDownload(info, false)
        idleUntil("paused") { 4 in states }
        val pausedAt = mgr.getDownloadProgress(pkg)

        mgr.continueAllDownload()
        // lowest starts at 100 and keeps the minimum progress seen during the resumed run;
        // starting over from zero would drop it below pausedAt.
        var lowest = 100
        idleUntil("download finished") {
            mgr.getDownloadTask(pkg)?.let { lowest = minOf(lowest, it.progress) }
            1 in states
        }
        assertTrue("progress fell from $pausedAt to $lowest: started over", lowest >= pausedAt)
        // Two requests to the slow path: one before the pause and one for the resume.
        assertEquals(2, adServer.requests.count { it == "/slow/app.apk" })
        // The resumed file is compared with what /files/app.apk serves, so the resumed bytes must
        // match that file as a whole.
        val served = URL("${adServer.baseUrl}/files/app.apk").readBytes()
        assertArrayEquals(served, File(FileUtil.setAPKFilePath(pkg, 3)).readBytes())
    }

    @Test
    fun unfinishedTaskComesBackAfterRestartWithItsOwnListsAndSizes() {
        val stored = info("/files/app.apk", "db")
        // Stores a task with 1000 of 4000 bytes done straight into the database. It then clears
        // the singletons, which AppTestBase does again after the test, and inits the SDK as a
        // fresh start would, so the manager must load the task back from storage.
        DownloadDao.getInstance(app).insertDownloadInfo(DownloadTask(stored).apply { setDownloadSize(1000, 4000) })
        resetSingletons()
        SDK.getInstance(app).init()
        sqlDone()

        val restored = DownloadTaskMgr.getInstance(app).getDownloadTask(pkg)!!.downloadInfo
        assertEquals(stored.startDLTrackings, restored.startDLTrackings)
        assertEquals(stored.dlFinishTrackings, restored.dlFinishTrackings)
        assertEquals(stored.installTrackings, restored.installTrackings)
        assertEquals(stored.deeplinkReportList, restored.deeplinkReportList)
        assertEquals(1000L, restored.dlSize)
        assertEquals(4000L, restored.fileSize)
    }
}
