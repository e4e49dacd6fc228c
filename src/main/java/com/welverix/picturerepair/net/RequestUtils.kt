/*
 * Builds one shared Retrofit instance against hostUrl, using Gson conversion and an OkHttp client
 * with three-minute read and write timeouts.
 */
package com.welverix.picturerepair.net

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Falls back to the fixed address when the picrepair.host property is unset.
 */
val hostUrl: String = System.getProperty("picrepair.host", "http://203.0.113.21:8003/")

object RequestUtils {

    // This is a getter, so each access creates a fresh Api proxy from the shared retrofit.
    val api: Api get() {
        return retrofit.create(Api::class.java)
    }


    var retrofit = Retrofit.Builder()
        .baseUrl(hostUrl)
        .client(
            OkHttpClient.Builder()
                .readTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES).build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()

}
