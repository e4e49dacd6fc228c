/*
 * Downloads the document whose URL arrives in the "docUrl" extra, saves it in the app's external
 * Documents directory and lets the user open it in another app. initView starts an asynchronous
 * OkHttp call. Its callback runs on a worker thread: it picks a timestamped .docx or .xlsx path,
 * posts the label updates to the main thread and writes the body to disk. The click handler set up
 * in initListener reads the docname field that the callback fills, so both docurl and docname are
 * shared across threads.
 */
package com.welverix.picturerepair.ui.result

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import com.litesuits.common.assist.Toastor
import com.welverix.picturerepair.R
import com.welverix.picturerepair.utils.StatusBarUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 文档详情页
 */
class DocumentResultActivity : ComponentActivity() {

    companion object {
        /**
         * Stores the URL under the key "docUrl". initView reads the same key, so the two must stay
         * in step.
         */
        fun start(activity: Activity, docUrl: String) {
            val intent = Intent(activity, DocumentResultActivity::class.java)
            val bundle = Bundle()
            bundle.putString("docUrl", docUrl)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * Read from the intent extra, or empty when the extra is absent.
     */
    var docurl: String = ""
    /**
     * Absolute path of the saved file. It stays empty until a successful response matches .docx or
     * .xlsx, and the click handler uses that emptiness to tell that no file exists yet.
     */
    var docname: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_result_layout)
        StatusBarUtil.darkMode(this, Color.WHITE, 1f)
        initView()
        initListener()
    }


    private fun initView() {
        // Without extras no request is made, docname stays empty and the button does nothing.
        if (intent.extras != null) {
            docurl = intent.extras?.getString("docUrl") ?: ""

            val request = Request.Builder().url(docurl).build()
            // enqueue runs the call off the main thread, so both callbacks must switch to the UI
            // thread before touching views or showing toasts.
            OkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    runOnUiThread { Toastor(this@DocumentResultActivity).showToast("保存失败,请检查网络") }

                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // An error status is a failed download, not a document to save.
                    if (!response.isSuccessful) {
                        response.close()
                        // An error status goes through onFailure so it shows the same toast as a
                        // network error. A 404, for example, becomes IOException("HTTP 404").
                        onFailure(call, IOException("HTTP ${response.code()}"))
                        return
                    }
                    val inputStream = response.body()!!.byteStream()

                    // The match ignores case, so ".../Report.DOCX" is saved as
                    // <Documents>/<millis>.docx. The .docx check comes first, so a URL containing
                    // both extensions counts as Word.
                    if (docurl.contains(".docx", true)) {
                        docname =
                            getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS)[0].toString() + "/" + System.currentTimeMillis() + ".docx"
                    } else if (docurl.contains(".xlsx", true)) {
                        docname =
                            getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS)[0].toString() + "/" + System.currentTimeMillis() + ".xlsx"
                    }

                    //获取主线程
                    val mainThread = Handler(Looper.getMainLooper())
                    // The label updates are posted to the main looper and run alongside the file
                    // write below, not after it.
                    mainThread.post(Runnable {
                        findViewById<TextView>(R.id.docPath).setText("保存路径:$docname")

                        if (docurl.contains(".docx", true)) {
                            findViewById<TextView>(R.id.docResult).setText("打开Word文档")
                        }
                        if (docurl.contains(".xlsx", true)) {
                            findViewById<TextView>(R.id.docResult).setText("打开Excel表格")
                        }

                    })

                    // The outer use closes the response once writing ends. readBytes loads the
                    // whole body into memory before it is written.
                    response.use {
                        FileOutputStream(docname).use { fileReader ->
                            fileReader.write(inputStream.readBytes())
                            fileReader.flush()
                        }
                    }
                }
            })

        }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.docResult).setOnClickListener {
            // Until the download has set docname there is no file to open.
            if (docname.isEmpty()) return@setOnClickListener
            val openfileIntent = Intent(Intent.ACTION_VIEW)
            // The read grant lets the receiving viewer open the content URI without any storage
            // permission of its own.
            openfileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The viewer reads the saved file through the app's FileProvider.
            val docUri = FileProvider.getUriForFile(this, "com.algstar.picrepair.FileProvider", File(docname))
            // The MIME type is chosen from the URL with the same case-insensitive checks that
            // picked the file extension.
            if (docurl.contains(".docx", true)) {
                openfileIntent.setDataAndType(docUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
            } else if (docurl.contains(".xlsx", true)) {
                openfileIntent.setDataAndType(docUri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
            }
            startActivity(openfileIntent)
        }
    }

}
