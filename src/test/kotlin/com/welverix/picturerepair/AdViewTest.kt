/*
 * Checks the ad views and pages inside Robolectric against the adServer that AppTestBase provides.
 * Each test builds an AdView through load, which records the AdCallback result in success or
 * failure. It then waits with idleUntil for that result, for the shown view, or for a request
 * logged after seen. Separate ad ids are used for the picture, template, video, tip, download and
 * roll cases, and shown and texts read back what went on screen.
 */
package com.welverix.picturerepair

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import com.e.d.comm.adevent.ADEvent
import com.sybeto.admob.ad.html.BaseWebActivity
import com.sybeto.admob.ad.impl.AdView
import com.sybeto.admob.ad.impl.IADView
import com.sybeto.admob.callback.AdCallback
import com.sybeto.admob.download.DownloadTaskMgr
import com.sybeto.admob.download.db.DLInfoDao
import com.sybeto.admob.network.model.AdInfo
import com.sybeto.admob.network.model.ClickDeep
import com.sybeto.admob.utils.AdPreferenceUtil
import com.sybeto.admob.utils.FileUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCloseGuard
import java.io.File
import java.net.ServerSocket
import java.time.Duration

class AdViewTest : AppTestBase() {

    private lateinit var activity: Activity
    /**
     * Width and height from onSuccess; null until it fires.
     */
    private var success: Pair<Int, Int>? = null
    /**
     * Whether the failure was a network error, and its message.
     */
    private var failure: Pair<Boolean, String?>? = null
    /**
     * Requests the server logged before this test, so awaitRequest ignores them.
     */
    private var seen = 0

    @Before
    fun openActivity() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        seen = adServer.requests.size
    }

    private fun load(adId: String): AdView {
        // Both results are cleared, so a callback from an earlier load can't satisfy the next
        // wait.
        success = null
        failure = null
        val view = AdView(activity, 1, adId, "p1302@xsuan", "p1302@xsuan", null)
        activity.setContentView(FrameLayout(activity).apply { addView(view) })
        // The callback is set before loadAd because some failures are reported during the call
        // itself, as the permission case shows.
        view.setAdCallback(object : AdCallback {
            override fun onSuccess(width: Int, height: Int) { success = width to height }
            override fun onFailed(isNetworkError: Boolean, error: String?) { failure = isNetworkError to error }
        })
        view.loadAd()
        return view
    }

    /** The ad view AbsIAdView.show put in mFrameLayout (inside its holder), if any. */
    private fun shown(view: AdView): View? =
        ((view.getChildAt(0) as? ViewGroup)?.getChildAt(0) as? ViewGroup)?.getChildAt(0)

    private fun awaitRequest(prefix: String) =
        idleUntil("request $prefix") { adServer.requests.drop(seen).any { it.startsWith(prefix) } }

    /**
     * Depth-first in child order; Buttons count, since they are TextViews.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun pictureAdReportsSizeSavesServerSettingsAndIsDisplayed() {
        val view = load("A130203000002")
        idleUntil("onSuccess") { success != null }
        assertEquals(600 to 400, success)
        val prefs = AdPreferenceUtil.getInstance(activity)
        // These settings are read back from preferences; the URLs carry the server's own address.
        assertEquals("${adServer.baseUrl}/error?src=sdk", prefs.adErrorUrl)
        assertEquals(3, prefs.adPreDownLimit)
        assertEquals("${adServer.baseUrl}/ad", prefs.adSRC)
        idleUntil("picture shown") { shown(view) is ImageView }
        awaitRequest("/track/show?ad=picture")
        // ShadowCloseGuard keeps an error for each object dropped without close; only those raised
        // from DLInfoDao frames are checked.
        val openCursors = ShadowCloseGuard.getErrors().filter { error ->
            error.stackTrace.any { it.className == DLInfoDao::class.java.name } }
        assertEquals("cursors of the request's download records left open", emptyList<Throwable>(), openCursors)
    }

    @Test
    fun adLoadsAgainAfterItsAnswer() {
        val view = load("A130203000002")
        idleUntil("first answer") { success != null }
        // Counted after the first answer, so the second loadAd must add exactly one ad request.
        val asked = adServer.adRequests.size
        success = null
        view.loadAd()
        idleUntil("second answer") { success != null }
        assertEquals(asked + 1, adServer.adRequests.size)
    }

    @Test
    fun adInfoKeepsEveryFieldThroughAParcel() {
        val sent = AdInfo().apply {
            adId = "A130203000006"
            height = 480
            clickDeepList = listOf(ClickDeep())
            dspAid = "dsp"
            templateId = "3"
            picList = listOf("p1", "p2")
            deepLinkTracing = arrayListOf("http://t/deep")
            mediaSource = "media"
            deepSwitch = 1
            isContinueDownload = 2
            extField1 = "e1"
            extField2 = "e2"
            extField3 = "e3"
        }
        val parcel = Parcel.obtain()
        sent.writeToParcel(parcel, 0)
        // Rewinds so CREATOR reads from the start what writeToParcel wrote.
        parcel.setDataPosition(0)
        val back = AdInfo.CREATOR.createFromParcel(parcel)
        assertEquals(1, back.clickDeepList.size)
        // ClickDeep has no toString of its own, so two instances never print alike. After the
        // count check the sent list is put back, and toString compares the rest.
        back.clickDeepList = sent.clickDeepList
        assertEquals(sent.toString(), back.toString())
    }

    @Test
    fun templateAndVideoAdsShowInTheView() {
        val template = load("A130203000003")
        idleUntil("template shown") { texts(shown(template)) == listOf("照片修复专家", "推荐") }
        val video = load("A130203000004")
        // load replaced the content view, so only the video ad's view is attached now.
        idleUntil("video shown") { shown(video) is VideoView }
        awaitRequest("/track/show?ad=video")
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun tipAndPictureTemplateSizesItsIconInDp() {
        val view = load("A130203000006")
        awaitRequest("/track/show?ad=tip")
        val icon = shown(view)!!.findViewById<ImageView>(1000)
        assertEquals(108 * 3 to 70 * 3, icon.layoutParams.width to icon.layoutParams.height)
    }

    @Test
    fun rollShowsTheNextAdEveryRollSecAndPreDownloads() {
        val view = load("A130203000001")
        idleUntil("first ad shown") { shown(view) is ImageView }
        // Moving the looper clock 6 and then 5 seconds lets the roll timer fire; each wait looks
        // for a different ad's text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        idleUntil("second ad shown") { "老照片一键修复，清晰如新" in texts(shown(view)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        idleUntil("third ad shown") { "照片修复专家" in texts(shown(view)) }
        idleUntil("pre-download ad downloaded in the background") {
            // The flag and the file together show that the pre-download finished, not just
            // started.
            AdPreferenceUtil.getInstance(activity).adPreHasDown == 1 && File(FileUtil.setAPKFilePath("com.example.gallery", 2)).exists()
        }
    }

    @Test
    fun tapOnPictureAdOpensItsPageAndReportsTheClick() {
        val view = load("A130203000002")
        idleUntil("picture shown") { shown(view) is ImageView }
        shown(view)!!.performClick()
        // The click starts the landing page at once, so the intent is read without idling.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BaseWebActivity::class.java.name, intent.component?.className)
        assertEquals("${adServer.baseUrl}/page/landing.html", intent.getStringExtra("url"))
        awaitRequest("/track/click?ad=picture")
    }

    @Test
    fun webPageHidesItsProgressBarWhenLoaded() {
        val url = "${adServer.baseUrl}/page/landing.html"
        val page = Robolectric.buildActivity(BaseWebActivity::class.java,
            Intent(activity, BaseWebActivity::class.java).putExtra("url", url)).setup().get()
        val web = page.findViewById<WebView>(R.id.myWebView)
        val bar = page.findViewById<ProgressBar>(R.id.myProgressBar)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        // The chrome client is called directly, with no real page load: 100 hides the bar, and 30
        // shows it again at that value.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.INVISIBLE, bar.visibility)
        shadowOf(web).webChromeClient.onProgressChanged(web, 30)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(30, bar.progress)
    }

    @Test
    fun tapOnDownloadAdStartsTheDownload() {
        val view = load("A130203000005")
        idleUntil("download ad shown") { shown(view) is ImageView }
        shown(view)!!.performClick()
        // The task exists right after the click, before any idling; the start report and the APK
        // fetch follow.
        assertNotNull(DownloadTaskMgr.getInstance(activity).getDownloadTask("com.example.photoeditor"))
        awaitRequest("/track/dlstart?ad=download")
        awaitRequest("/files/app.apk")
    }

    @Test
    fun failuresTellNetworkErrorsFromRefusalsAndMissingPermissions() {
        val server = System.getProperty("admob.server")
        // ServerSocket(0) takes a free port and closes it at once, so nothing listens there. The
        // refused connection must count as a network error.
        System.setProperty("admob.server", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/ad")
        try {
            load("A130203000002")
            idleUntil("network failure") { failure != null }
            assertTrue(failure!!.first)
        } finally {
            // Restored in finally, so later loads reach the server even if the assertion fails.
            System.setProperty("admob.server", server)
        }
        load("A130203999999")
        idleUntil("refusal") { failure != null }
        // A refusal is not a network error and carries the server's message; success stays null.
        assertEquals(false to "no ad for A130203999999", failure)
        assertEquals(null, success)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE)
        val denied = load("A130203000002")
        // Checked without idling: the permission check fails inside loadAd and adds no child to
        // the view.
        assertEquals(false to "no permission", failure)
        assertEquals(0, denied.childCount)
    }

    @Test
    fun popupAdClosesWithEvent7() {
        val ad = IADView(activity, "A130203000002", "p1302@xsuan", "p1302@xsuan")
        val events = mutableListOf<ADEvent>()
        ad.setADListener { events += it }
        ad.show(activity.window.decorView)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        (popup.contentView as RelativeLayout).getChildAt(1).performClick()
        assertFalse(popup.isShowing)
        assertEquals(listOf(7), events.map { it.type })
    }
}
