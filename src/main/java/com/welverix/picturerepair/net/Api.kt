/*
 * Declares two Retrofit endpoints: one fetches the app config, the other uploads a multipart image
 * for repair. Both suspend and return the parsed body wrapped in Result.
 */
package com.welverix.picturerepair.net

import com.welverix.picturerepair.ui.main.bean.ConfigsBean
import com.welverix.picturerepair.ui.main.bean.FixResultBean
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface Api {

    @GET("/getConfig")
    suspend fun getAppConfig(): Result<ConfigsBean>

    @POST("/fixImg")
    suspend fun fixImage(@Body body: MultipartBody): Result<FixResultBean>
}
