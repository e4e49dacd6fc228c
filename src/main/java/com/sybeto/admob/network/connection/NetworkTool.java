/*
 * Static HTTP helpers that fetch a URL by GET or send a JSON body by POST, then hand back either
 * the response or null. get uses the Apache client and returns the whole HttpResponse only when
 * the status is 200. get2 and post use HttpURLConnection and read the body into memory in
 * 1024-byte chunks. They return it as a String only for status 302 and 200 respectively. No state
 * is shared between calls, and every I/O failure reaches the caller as a thrown exception.
 */
package com.sybeto.admob.network.connection;

import android.content.Context;

import com.sybeto.admob.utils.IyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkTool {

    public static final String HOST = "Host";

    /**
     * A new DefaultHttpClient is built on each call, and any status other than 200 yields null, so
     * callers must null-check before reading the entity.
     */
    public static HttpResponse get(String url) throws Exception {

        HttpGet httpGetRequest = new HttpGet(url);

        HttpClient client = new DefaultHttpClient();

        HttpResponse httpResponse = client.execute(httpGetRequest);

        if (httpResponse.getStatusLine().getStatusCode() == 200) {

            return httpResponse;

        }

        return null;
    }

    public static String get2(String url) throws Exception {
        IyLog.i("url : " + url);
        URL urls = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) urls.openConnection();
        try {
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(20 * 1000);
            urlConnection.setConnectTimeout(20 * 1000);
            IyLog.i("urlConnection.getResponseCode() = " + urlConnection.getResponseCode());
            // Only a 302 reply returns its body; a 200 or any other code falls through to null.
            if (urlConnection.getResponseCode() == 302) {
                InputStream inputStream = urlConnection.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                inputStream.close();
                outputStream.close();
                // The collected bytes are decoded with the platform default charset.
                return new String(outputStream.toByteArray());
            }
            return null;
        } finally {
            // This runs on both return and exception, so the connection is released even when a
            // read times out after 20 000 ms.
            urlConnection.disconnect();
        }
    }

    /**
     * Of the parameters, only url and json are read here. The body is written before the response
     * code is asked for, because asking for it sends the request.
     */
    public static String post(final Context context, final String url, String host, final String uid,
                              String ts, final String json) throws Exception {

        URL urls = new URL(url);
        final HttpURLConnection urlConnection = (HttpURLConnection) urls.openConnection();
        try {
            urlConnection.setRequestMethod("POST");
            urlConnection.setReadTimeout(20 * 1000);
            urlConnection.setConnectTimeout(20 * 1000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            OutputStream outputStream = urlConnection.getOutputStream();
            // getBytes() encodes with the platform default charset, and the reply is decoded with
            // that same default.
            outputStream.write(json.getBytes());
            outputStream.flush();
            outputStream.close();
            if (urlConnection.getResponseCode() == 200) {
                InputStream inputStream = urlConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(bytes)) != -1) {
                    byteArrayOutputStream.write(bytes, 0, len);
                }
                inputStream.close();
                byteArrayOutputStream.close();
                return new String(byteArrayOutputStream.toByteArray());
            }

            return null;
        } finally {
            urlConnection.disconnect();
        }
    }
}
