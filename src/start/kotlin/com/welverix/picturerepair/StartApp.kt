/*
 * Starts both servers, points the app at them through system properties, then drives
 * WelcomeActivity and MainActivity in turn. runUntil advances the main looper and real time
 * together. Each wait ends at its deadline without failing, so a screen is saved whatever state it
 * reached. save draws the window, plus any dialog, into a PNG.
 */
package com.welverix.picturerepair

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welverix.picturerepair.ui.ad.WelcomeActivity
import com.welverix.picturerepair.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.AdServer
import stubs.PictureRepairServer
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as Android would, from its manifest, against the stand-in servers on loopback,
 * goes from the welcome screen to the main screen as a user would, and saves a picture of each
 * screen under target/screens. Run it with `mvn -Pstart test`; it is not part of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    /**
     * The folder is relative to the working directory and is created when the class is
     * instantiated.
     */
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        val repairServer = PictureRepairServer().start()
        val adServer = AdServer().start()
        // Both properties are in place before any activity is built.
        System.setProperty("picrepair.host", repairServer.baseUrl + "/")
        System.setProperty("admob.server", adServer.baseUrl + "/ad")
        val app = RuntimeEnvironment.getApplication()
        // Granted before launch, so permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launcher).setup().get()
        runUntil(8_000) { welcome.findViewById<View>(R.id.ad_content).visibility == View.VISIBLE }
        // A condition that never holds just lets two more seconds run, so late work settles before
        // the picture is taken.
        runUntil(2_000) { false }
        save(welcome.window.decorView, "1-welcome.png")
        println("welcome: " + welcome.findViewById<TextView>(R.id.tv_jump).text)

        var next: Intent? = null
        runUntil(8_000) {
            // nextStartedActivity hands out each started intent once, and the sequence ends at
            // null, so intents to other screens are skipped.
            next = generateSequence { shadowOf(welcome).nextStartedActivity }
                .firstOrNull { it.component?.className == MainActivity::class.java.name }
            next != null
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        // A dialog has its own window, so it is drawn separately over the main window's picture.
        save(main.window.decorView, "2-main.png", dialog?.window?.decorView)
        dialog?.findViewById<View>(R.id.btn_enter)?.performClick()
        runUntil(8_000) { (main.findViewById<RecyclerView>(R.id.recycleView).adapter?.itemCount ?: 0) > 0 }
        save(main.window.decorView, "3-main-grid.png")
        println("screens saved in " + screens.absolutePath)
        repairServer.stop()
        adServer.stop()
    }

    private fun runUntil(millis: Long, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end && !condition()) {
            // The looper clock moves 50 ms per turn for posted tasks, and the sleep gives
            // background threads the same real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun save(view: View, name: String, overlay: View? = null) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        if (overlay != null) {
            // At w360dp xhdpi the window is 720 px wide, so an overlay 600 px wide is shifted 60
            // px to sit centred.
            canvas.translate((view.width - overlay.width) / 2f, (view.height - overlay.height) / 2f)
            overlay.draw(canvas)
        }
        FileOutputStream(File(screens, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
