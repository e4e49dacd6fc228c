/*
 * Runs the repair flow end to end against the repair server. A photo from the gallery or the
 * camera is uploaded, and the app opens the image or the document result screen with the URL the
 * server returns; a refused upload shows the HTTP error. The result screens are also started
 * directly, with URLs that upload gets by posting to /fixImg with OkHttp. The video and audio
 * screens are tested through Robolectric's shadow video view and media player.
 */
package com.welverix.picturerepair

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.widget.Button
import android.widget.TextView
import android.widget.VideoView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.welverix.picturerepair.ui.main.MainActivity
import com.welverix.picturerepair.ui.main.mediaplayer.mdActivity
import com.welverix.picturerepair.ui.main.mediaplayer.mdActivity2
import com.welverix.picturerepair.ui.result.DocumentResultActivity
import com.welverix.picturerepair.ui.result.ImageResulttActivity
import com.welverix.picturerepair.ui.result.ZoomImageView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.ServerSocket
import java.net.URL

class RepairFlowTest : AppTestBase() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Upload content that every fetched or saved file is compared against byte for byte.
     */
    private val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0)

    /** Taps the grid item, then 拍照 (0) or 相册 (1) in the dialog it opens. */
    private fun choose(main: MainActivity, item: Int, choice: Int) {
        tapItem(main, item)
        // The tapped item opens a MaterialDialog whose list is a RecyclerView; its holders appear
        // only after the looper runs, hence the wait.
        val list = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        idleUntil("choices shown") { list.findViewHolderForAdapterPosition(choice) != null }
        // Checks the two choices' labels and order before tapping, so a reordered list fails here
        // and not at a later step.
        assertEquals(listOf("拍照", "相册"), (0..1).map {
            (list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.md_title)).text.toString() })
        list.findViewHolderForAdapterPosition(choice)!!.itemView.performClick()
    }

    private fun pickFromGallery(main: MainActivity, item: Int, bytes: ByteArray) {
        choose(main, item, 1)
        // Consumes the pick intent; the result goes back through receiveResult with a file URI in
        // the cache dir.
        val pick = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", pick.action to pick.type)
        val file = File(app.cacheDir, "picked.png").apply { writeBytes(bytes) }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun awaitStarted(from: Activity, screen: Class<*>): Intent {
        // peek leaves the start queued while waiting, so the nextStartedActivity that follows
        // returns the same intent. A different start queued ahead of it makes the wait time out.
        idleUntil("${screen.simpleName} started") { shadowOf(from).peekNextStartedActivity()?.component?.className == screen.name }
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Posts a multipart form with the PNG under photo plus the fix type. It then cuts resultUrl
     * out of the JSON answer with a regex, and !! throws if the field is missing.
     */
    private fun upload(fixType: String): String {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("photo", "p.png", RequestBody.create(MediaType.parse("image/png"), png))
            .addFormDataPart("fixType", fixType).build()
        val answer = OkHttpClient().newCall(Request.Builder().url("${repairServer.baseUrl}/fixImg").post(body).build())
            .execute().body()!!.string()
        return Regex("\"resultUrl\":\"([^\"]+)\"").find(answer)!!.groupValues[1]
    }

    @Test
    fun galleryPhotoIsUploadedAndItsRepairedPictureOpens() {
        val main = startMain()
        pickFromGallery(main, 0, png)
        // The latest dialog is showing while the upload runs; the last assertion needs it
        // dismissed once the result screen has started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val url = awaitStarted(main, ImageResulttActivity::class.java).getStringExtra("imgUrl")!!
        // The URL is passed as the assertion message, so a failure shows it.
        assertTrue(url, url.startsWith("${repairServer.baseUrl}/result/") && url.endsWith(".jpg"))
        // The result URL must serve the uploaded bytes unchanged.
        assertArrayEquals(png, URL(url).readBytes())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun cameraPhotoIsUploadedAndItsRepairedPictureOpens() {
        val main = startMain()
        choose(main, 0, 0)
        val capture = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // Nothing writes a camera file under Robolectric, so the test puts the photo at
        // picFromCamera in the external cache dir before returning RESULT_OK with an empty intent.
        File(main.externalCacheDir, "picFromCamera").writeBytes(png)
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, Intent())
        val url = awaitStarted(main, ImageResulttActivity::class.java).getStringExtra("imgUrl")!!
        assertArrayEquals(png, URL(url).readBytes())
    }

    @Test
    fun cameraPhotoIsUploadedWhenTheScreenWasRecreatedMeanwhile() {
        val main = startMain()
        choose(main, 0, 0)
        val capture = shadowOf(main).nextStartedActivityForResult
        File(main.externalCacheDir, "picFromCamera").writeBytes(png)
        // Saves the first activity's state and builds a new one from it. The result reaches the
        // new instance with the original request code, so the upload works only if the camera
        // request survives recreation.
        val state = Bundle().also { Instrumentation().callActivityOnSaveInstanceState(main, it) }
        val again = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        shadowOf(again).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, Intent())
        val url = awaitStarted(again, ImageResulttActivity::class.java).getStringExtra("imgUrl")!!
        assertArrayEquals(png, URL(url).readBytes())
    }

    @Test
    fun wordTypeOpensTheDocumentScreen() {
        val main = startMain()
        // Item 4 leads to a .docx result URL and the document screen.
        pickFromGallery(main, 4, png)
        val docUrl = awaitStarted(main, DocumentResultActivity::class.java).getStringExtra("docUrl")!!
        assertTrue(docUrl, docUrl.startsWith(repairServer.baseUrl) && docUrl.endsWith(".docx"))
    }

    @Test
    fun refusedUploadShowsTheError() {
        val main = startMain()
        // The server refuses an empty file; its HTTP 400 error text must appear as a toast.
        pickFromGallery(main, 0, ByteArray(0))
        idleUntil("error toast") { ShadowToast.showedToast("HTTP 400 Bad Request") }
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun imageResultShowsThePictureSharesItAndSavesItToDcim() {
        // Fix type 1 gives an image result URL, which starts the screen directly.
        val url = upload("1")
        val intent = Intent(app, ImageResulttActivity::class.java).putExtra("imgUrl", url)
        val screen = Robolectric.buildActivity(ImageResulttActivity::class.java, intent).setup().get()
        idleUntil("picture shown") { screen.findViewById<ZoomImageView>(R.id.imgResult).drawable != null }

        screen.findViewById<TextView>(R.id.tv_share).performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent in EXTRA_INTENT, and the shared text is the picture
        // URL.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to url, share.action to share.getStringExtra(Intent.EXTRA_TEXT))

        screen.findViewById<TextView>(R.id.tv_download).performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        // Answers with 0, PERMISSION_GRANTED, for the request code and permissions the screen
        // asked for.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        idleUntil("saved toast") { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // The saved copy must be in DCIM under the external storage root that AppTestBase sets.
        val saved = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).listFiles()!!
        assertTrue(saved.any { it.readBytes().contentEquals(png) })

    }

    @Test
    fun imageResultTellsThatAPictureItCannotFetchIsNotSaved() {
        // The server does not serve this result, so the fetch fails and saving must report
        // failure.
        val intent = Intent(app, ImageResulttActivity::class.java).putExtra("imgUrl", "${repairServer.baseUrl}/result/none.jpg")
        val screen = Robolectric.buildActivity(ImageResulttActivity::class.java, intent).setup().get()
        screen.findViewById<TextView>(R.id.tv_download).performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        idleUntil("failure toast") { ShadowToast.getTextOfLatestToast() == "保存失败" }
    }

    @Test
    fun documentResultSavesTheWordFileAndAsksToViewIt() {
        val url = upload("5")
        val intent = Intent(app, DocumentResultActivity::class.java).putExtra("docUrl", url)
        val screen = Robolectric.buildActivity(DocumentResultActivity::class.java, intent).setup().get()
        val path = screen.findViewById<TextView>(R.id.docPath)
        // The screen downloads on its own after start. The wait lasts until the path label is set
        // and the file has the full length, so a partly written file is never read.
        idleUntil("document saved") {
            path.text.startsWith("保存路径:") && File(path.text.removePrefix("保存路径:").toString()).length() == png.size.toLong()
        }
        assertArrayEquals(png, File(path.text.removePrefix("保存路径:").toString()).readBytes())
        val open = screen.findViewById<TextView>(R.id.docResult)
        assertEquals("打开Word文档", open.text)

        open.performClick()
        val view = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            view.action to view.type)
        // Opening the view intent's URI through the content resolver must give the saved bytes, so
        // the shared URI resolves to the saved file.
        assertArrayEquals(png, app.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes() })
    }

    @Test
    fun documentResultTellsWhenTheDocumentCannotBeFetched() {
        // A port taken from a closed ServerSocket, so the download's connection is refused.
        val url = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/result/1.docx"
        Robolectric.buildActivity(DocumentResultActivity::class.java,
            Intent(app, DocumentResultActivity::class.java).putExtra("docUrl", url)).setup()
        idleUntil("failure toast") { ShadowToast.getTextOfLatestToast() == "保存失败,请检查网络" }
    }

    @Test
    fun videoScreenPlaysThePickedVideo() {
        val screen = Robolectric.buildActivity(mdActivity::class.java).setup().get()
        screen.findViewById<Button>(R.id.btn_pick).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals("video/*", pick.type)
        // clip.mp4 is never written; the shadow video view records the URI and the play state.
        val video = Uri.fromFile(File(app.cacheDir, "clip.mp4"))
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(video))
        val player = shadowOf(screen.findViewById<VideoView>(R.id.videoView))
        assertEquals(video.toString() to ShadowVideoView.START, player.videoURIString to player.currentVideoState)
    }

    @Test
    fun audioScreenPlaysThePickedAudioAndTogglesPause() {
        val screen = Robolectric.buildActivity(mdActivity2::class.java).setup().get()
        val play = screen.findViewById<Button>(R.id.btn_play)
        screen.findViewById<Button>(R.id.btn_pick).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals("audio/*", pick.type)
        val audio = Uri.fromFile(File(app.cacheDir, "song.mp3"))
        // The shadow media player needs media info for the data source before it can be prepared:
        // here 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, audio), ShadowMediaPlayer.MediaInfo(1000, 0))
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(audio))
        // After the pick, the play button is enabled and reads 暂停, and each tap switches its label
        // between 播放 and 暂停.
        assertEquals(true to "暂停", play.isEnabled to play.text)
        play.performClick()
        assertEquals("播放", play.text)
        play.performClick()
        assertEquals("暂停", play.text)
    }
}
