/*
 * Loads app configs and uploads an image for repair, and publishes each result through its own
 * LiveData for the UI to observe. Both methods run in viewModelScope, do their network or file
 * work on Dispatchers.IO, and then set the LiveData back on the main dispatcher. fixImage reads
 * the image from a content Uri and sends it as a multipart form with fixType.
 */
package com.welverix.picturerepair.ui.main.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.litesuits.common.assist.Toastor
import com.welverix.picturerepair.net.RequestUtils
import com.welverix.picturerepair.ui.main.bean.ConfigsBean
import com.welverix.picturerepair.ui.main.bean.FixResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.apache.commons.io.IOUtils

class FixImgViewModel : ViewModel() {
    val fixResultLiveData: MutableLiveData<FixResultBean> = MutableLiveData<FixResultBean>()
    val appConfigLiveData: MutableLiveData<ConfigsBean> = MutableLiveData<ConfigsBean>()

    fun getAppConfig() {
        // results.data is read without a null check, so a null data value is posted as is and
        // observers must handle it. A failed request posts nothing.
        viewModelScope.launch {
            val results = try {
                withContext(Dispatchers.IO) {
                    RequestUtils.api.getAppConfig()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return@launch
            }
            appConfigLiveData.value = results.data
        }
    }

    fun fixImage(context: Context, uri: Uri, fixType: String) {
        viewModelScope.launch {
            val results = withContext(Dispatchers.IO) {
                val inputStream = context.contentResolver.openInputStream(uri)
                // Reads the whole image into memory as bytes, and use closes the stream even if
                // the read fails.
                val photoBody = RequestBody.create(MediaType.parse("image/jpg"), inputStream.use { IOUtils.toByteArray(it) })
                val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart(
                        "photo", "${System.currentTimeMillis()}_${fixType}_test.jpg", photoBody)
                    .addFormDataPart("fixType", fixType)
                    .build()
                //请求接口
                try {
                    return@withContext RequestUtils.api.fixImage(requestBody)
                } catch (e:Exception){
                    e.printStackTrace()
                    // The catch runs on the IO dispatcher, so the toast is switched to the main
                    // thread.
                    withContext(Dispatchers.Main) { Toastor(context).showToast(e.message) }
                }
                return@withContext null
            }
            // The LiveData is set only when the request succeeded and returned non-null data, and
            // failures leave observers without an update.
            results?.let {
                val data: FixResultBean? = it.data
                if (data != null) {
                    fixResultLiveData.value = data
                }
            }
        }
    }

}
