/*
 * Fetches an image with Glide's downloadOnly, which yields the cached file rather than a decoded
 * bitmap. It copies that file into DCIM on external storage under a timestamped .jpg name and asks
 * the media scanner to index it. The copy, or null on any failure, is posted to downloadResult,
 * which the activity observes. Sharing is tied to that same state: it goes ahead only while
 * downloadResult holds null.
 */
package com.welverix.picturerepair.ui.result

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.litesuits.common.utils.AppUtil
import java.io.File
import org.apache.commons.io.FileUtils

class ImageResulttViewModel : ViewModel() {

    // 下载  结果
    val downloadResult = MutableLiveData<File?>()

    /**
     * 下载 图片
     */
    fun downloadImage(context: Context, imgUrl: String) {
        Glide.with(context)
            .load(imgUrl)
            .downloadOnly(object : SimpleTarget<File>() {
                override fun onResourceReady(
                    resource: File?,
                    glideAnimation: GlideAnimation<in File>?
                ) {
                    try {
                        // A null resource makes File(sourcePath) throw, and the catch block then
                        // posts null.
                        val sourcePath = resource?.absolutePath
                        // The file goes to <external storage>/DCIM/<millis>.jpg, always with a
                        // .jpg suffix whatever the image format is.
                        val cacheFile =
                            File(
                                Environment.getExternalStorageDirectory(),
                                Environment.DIRECTORY_DCIM + File.separator + System.currentTimeMillis() + ".jpg"
                            )
                        FileUtils.copyFile(File(sourcePath), cacheFile)
                        // The broadcast makes gallery apps pick up the new file.
                        context.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(cacheFile)
                            )
                        )
                        // postValue is safe from any thread, and observers see only the latest
                        // value.
                        downloadResult.postValue(cacheFile)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        downloadResult.postValue(null)
                    }
                }

                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    // A failed fetch is a failed save.
                    downloadResult.postValue(null)
                }
            })
    }

    /**
     * 分享 图片
     */
    fun shareImage(context: Context, image: String) {
        // Once a download has succeeded, downloadResult is non-null and this call does nothing.
        // The URL string is shared, not the saved file.
        if (downloadResult.value == null) {
            AppUtil.shareToOtherApp(context, "分享图片", image, "分享图片")
        }
    }
}
