/*
 * Tests the main screen. On first start it checks the privacy dialog with its two coloured links,
 * refusing and agreeing, and that the agreement is remembered. It also checks the two-column grid
 * filled from the repair server's /getConfig, an unreachable server, and the items at the end of
 * the grid. startMain and tapItem are extensions on AppTestBase and are used by RepairFlowTest
 * too. startMain stores the agreement and the current version code first, so no dialog blocks the
 * grid, and then waits for nine items.
 */
package com.welverix.picturerepair

import android.Manifest
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welverix.picturerepair.net.RequestUtils
import com.welverix.picturerepair.ui.main.MainActivity
import com.welverix.picturerepair.ui.main.mediaplayer.mdActivity
import com.welverix.picturerepair.ui.main.mediaplayer.mdActivity2
import com.welverix.picturerepair.ui.main.privacy.AppUtil
import com.welverix.picturerepair.ui.main.privacy.PrivacyDialog
import com.welverix.picturerepair.ui.main.privacy.PrivacyPolicyActivity
import com.welverix.picturerepair.ui.main.privacy.SPUtil
import com.welverix.picturerepair.ui.main.privacy.TermsActivity
import com.welverix.picturerepair.ui.main.viewmodel.FixImgViewModel
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** Starts the main screen with the privacy terms already agreed and waits for the stand-in's grid. */
fun AppTestBase.startMain(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    // The same two keys that agreeing in the dialog writes, as
    // agreeingStoresTheVersionAsksForPermissionsAndIsNotAskedAgain asserts.
    SPUtil.put(app, "sp_privacy", true)
    SPUtil.put(app, "sp_version_code", AppUtil.getAppVersionCode(app))
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Nine is the item count the test expects from the repair server's configuration; the wait
    // also covers the request finishing after setup.
    idleUntil("grid filled") { main.findViewById<RecyclerView>(R.id.recycleView).adapter?.itemCount == 9 }
    return main
}

/** Taps the grid item at the position, as a user does. */
fun AppTestBase.tapItem(main: MainActivity, position: Int) {
    val grid = main.findViewById<RecyclerView>(R.id.recycleView)
    // RecyclerView creates holders only for items laid out on screen, so it scrolls first and runs
    // the looper until the position has a holder.
    grid.scrollToPosition(position)
    idleUntil("item $position shown") { grid.findViewHolderForAdapterPosition(position) != null }
    grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

class MainActivityTest : AppTestBase() {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * With no stored agreement the app shows PrivacyDialog during setup; the cast fails if the
     * latest dialog is of another type.
     */
    private fun firstStart(): Pair<MainActivity, PrivacyDialog> =
        Robolectric.buildActivity(MainActivity::class.java).setup().get() to ShadowDialog.getLatestDialog() as PrivacyDialog

    @Test
    fun firstStartShowsThePrivacyTermsWithBlueLinksToBothDocuments() {
        val (_, dialog) = firstStart()
        assertTrue(dialog.isShowing)
        val tips = dialog.findViewById<TextView>(R.id.tv_privacy_tips)
        val text = tips.text as Spanned
        // Pairs each colour span's covered text with its colour, so the link words, their colour
        // and their order are all checked.
        val blue = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
            .map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) to it.foregroundColor }
        val colorBlue = app.getColor(R.color.colorBlue)
        assertEquals(listOf("《用户协议》" to colorBlue, "《隐私政策》" to colorBlue), blue)
        // Clicks each clickable span and records the activity it started, keyed by the span's
        // text.
        val opened = text.getSpans(0, text.length, ClickableSpan::class.java).associate {
            it.onClick(tips)
            text.substring(text.getSpanStart(it), text.getSpanEnd(it)) to
                shadowOf(app).nextStartedActivity.component!!.className
        }
        assertEquals(mapOf("《用户协议》" to TermsActivity::class.java.name,
            "《隐私政策》" to PrivacyPolicyActivity::class.java.name), opened)
    }

    @Test
    fun exitStoresTheRefusalAndCloses() {
        val (main, dialog) = firstStart()
        dialog.findViewById<TextView>(R.id.btn_exit).performClick()
        assertFalse(dialog.isShowing)
        // The default is true, so the assertion passes only if false was actually stored.
        assertEquals(false, SPUtil.get(app, "sp_privacy", true))
        assertTrue(main.isFinishing)
    }

    @Test
    fun agreeingStoresTheVersionAsksForPermissionsAndIsNotAskedAgain() {
        val (main, dialog) = firstStart()
        dialog.findViewById<TextView>(R.id.btn_enter).performClick()
        assertEquals(true, SPUtil.get(app, "sp_privacy", false))
        // With the 0L default, a missing value fails the comparison with the app's version code.
        assertEquals(AppUtil.getAppVersionCode(app), SPUtil.get(app, "sp_version_code", 0L))
        assertEquals(app.getString(R.string.confirmed), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
            shadowOf(main).lastRequestedPermission.requestedPermissions.toList())

        // A second start with the agreement stored must show no new PrivacyDialog, so the count
        // stays at the first one.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is PrivacyDialog })
    }

    @Test
    fun gridShowsTheServersItemsInTwoColumnsWithTheirBackgrounds() {
        val main = startMain()
        val grid = main.findViewById<RecyclerView>(R.id.recycleView)
        // The config request must have reached the repair server started in AppTestBase.
        assertTrue(repairServer.requests.contains("/getConfig"))
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        fun item(position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<TextView>(R.id.tv_config_name)
        assertEquals("老照片修复", item(0).text)
        assertEquals(R.drawable.bg_shape_xiangce_a, shadowOf(item(0).background).createdFromResId)
        assertEquals(R.drawable.bg_shape_xiangce_b, shadowOf(item(1).background).createdFromResId)
    }

    @Test
    fun unreachableServerLeavesTheGridEmptyWithoutACrash() {
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        val retrofit = RequestUtils.retrofit
        // Collects exceptions that reach this thread instead of letting them end the test, so a
        // crash in a callback shows up in the assertion below.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        // ServerSocket(0) takes a free port and closes it at once, so nothing listens there and
        // the connection is refused.
        RequestUtils.retrofit = retrofit.newBuilder().baseUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/").build()
        // finally puts back the shared Retrofit and the thread's handler, which later tests use
        // too.
        try {
            SPUtil.put(app, "sp_privacy", true)
            SPUtil.put(app, "sp_version_code", AppUtil.getAppVersionCode(app))
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The Job of the view model's scope; once it has no children, the config request's
            // coroutine has ended, whether it failed or not.
            val viewModelJob = ViewModelProvider(main)[FixImgViewModel::class.java].viewModelScope.coroutineContext[Job]!!
            idleUntil("config request ended") { viewModelJob.children.none() }
            assertEquals(emptyList<Throwable>(), crashes)
            // No adapter is ever set when the request fails.
            assertEquals(null, main.findViewById<RecyclerView>(R.id.recycleView).adapter)
        } finally {
            RequestUtils.retrofit = retrofit
            thread.uncaughtExceptionHandler = handler
        }
    }

    @Test
    fun itemsAfterTheRepairTypesOpenTheirScreensOrShowTheirDescription() {
        val main = startMain()
        // nextStartedActivity consumes each start, so the null at the end shows that item 8
        // started nothing after item 7's screen.
        tapItem(main, 6)
        assertEquals(mdActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tapItem(main, 7)
        assertEquals(mdActivity2::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tapItem(main, 8)
        idleUntil("desc toast") { ShadowToast.getTextOfLatestToast() == "更多功能即将上线，敬请期待" }
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
