/*
 * Stores an ad install record for a package and then feeds the package-added broadcast to the
 * receiver the manifest declares. It checks the launch or deeplink activity that gets started, the
 * tracking URLs sent to the ad server, and whether the downloaded APK is deleted. Before each test
 * a package with a launcher activity is installed in the shadow package manager, and a leftover
 * APK file is written at the SDK's path.
 */
package com.welverix.picturerepair

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import com.sybeto.admob.download.db.InstalledAppDao
import com.sybeto.admob.download.db.InstalledAppInfo
import com.sybeto.admob.download.thread.SQLSingleThreadExcutor
import com.sybeto.admob.utils.FileUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class PkgReceiverTest : AppTestBase() {

    private val app = RuntimeEnvironment.getApplication()
    private val pkg = "com.example.photoeditor"
    /**
     * The file at the SDK's APK path for version 3, where DownloadTest finds a finished download;
     * the tests check whether the receiver deletes it.
     */
    private val leftover = File(FileUtil.setAPKFilePath(pkg, 3))

    /**
     * Paths as the ad server logs them, without the host; recordAdApp adds the base URL when it
     * stores the record.
     */
    private fun track(name: String) = "/track/$name?trn=$name-trn"

    @Before
    fun installPackageWithLauncher() {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg })
        val main = ComponentName(pkg, "$pkg.MainActivity")
        pm.addActivityIfNotPresent(main)
        // A MAIN/LAUNCHER filter, so that getLaunchIntentForPackage finds an activity to start.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        leftover.parentFile!!.mkdirs()
        leftover.writeText("downloaded app")
    }

    /**
     * noDelete goes into onDelete, and the tests pass install and noDelete as 0 or 1. After the
     * add it waits for a marker task on SQLSingleThreadExcutor, so the record is stored before the
     * broadcast arrives.
     */
    private fun recordAdApp(trn: String, install: Int, noDelete: Int, deeplink: String? = null) {
        InstalledAppDao.getInstance(app).addInstalledApp(InstalledAppInfo().apply {
            packageName = pkg
            installTime = System.currentTimeMillis()
            installLogUrls = arrayListOf(adServer.baseUrl + track("install-$trn"))
            startTracing = arrayListOf(adServer.baseUrl + track("start-$trn"))
            this.install = install
            onDelete = noDelete
            trn_id = trn
            this.deeplink = deeplink
            deeplinkTrackings = arrayListOf(adServer.baseUrl + track("deeplink-$trn"))
        })
        val done = CountDownLatch(1)
        SQLSingleThreadExcutor.getInstance().execute { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    /** Delivers the broadcast to the receiver that the manifest declares for it. */
    private fun packageAdded() {
        val intent = Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$pkg"))
        // single() requires exactly one receiver for the intent. That receiver is built by
        // reflection from its declared name, and onReceive is called on it directly.
        val declared = app.packageManager.queryBroadcastReceivers(intent, 0).single().activityInfo.name
        (Class.forName(declared).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, intent)
    }

    @Test
    fun appInstalledFromAnAdIsReportedAndStarted() {
        recordAdApp("ok", install = 0, noDelete = 0)
        packageAdded()

        val launch = app.packageManager.getLaunchIntentForPackage(pkg)!!
        // The started activity must be the package's launcher activity; this read consumes it from
        // the queue.
        assertEquals(launch.component, shadowOf(app).nextStartedActivity?.component)
        idleUntil("install and start trackings sent") {
            adServer.requests.containsAll(listOf(track("install-ok"), track("start-ok")))
        }
        assertFalse("the downloaded file goes", leftover.exists())
    }

    @Test
    fun eachAppOpenedByItsDeeplinkSendsItsDeeplinkTracking() {
        val link = ComponentName(pkg, "$pkg.LinkActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(link)
        shadowOf(app.packageManager).addIntentFilterForActivity(link, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("photoeditor")
        })
        // The same package is recorded and added twice with different trn values, and each round
        // must send its own deeplink tracking, not just the first.
        for (trn in listOf("first", "second")) {
            recordAdApp(trn, install = 0, noDelete = 1, deeplink = "photoeditor://open")
            packageAdded()
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to Uri.parse("photoeditor://open"), opened.action to opened.data)
            idleUntil("deeplink tracking of the $trn install sent") { track("deeplink-$trn") in adServer.requests }
        }
    }

    @Test
    fun appThatTheAdDoesNotStartIsOnlyReportedAndItsKeptFileStays() {
        recordAdApp("kept", install = 1, noDelete = 1)
        packageAdded()

        idleUntil("install tracking sent") { track("install-kept") in adServer.requests }
        // With install 1 and onDelete 1, nothing is started and the downloaded file stays; only
        // the install tracking is awaited.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(leftover.exists())
    }
}
