// Stand-in for the ad server (ad services are not rebuilt). POST /ad reads a GetAdReq with the
// project's own serializer and answers a GetAdResp with the ads of stubs/data/ads.json whose ad id
// matches (result 1 when none does); it serves the files that the ads point at (pictures, a video
// placeholder, a small APK, also slowly under /slow/) with ranges, a landing page, and answers
// every tracking URL with 200.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sybeto.admob.network.model.AdInfo
import com.sybeto.admob.network.protocol.GetAdReq
import com.sybeto.admob.network.protocol.GetAdResp
import com.sybeto.admob.network.serializer.ByteSerializer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import kotlin.random.Random

class AdServer : StandInServer() {
    /** The ad ids of the requests, in order. */
    val adRequests = java.util.concurrent.CopyOnWriteArrayList<GetAdReq>()

    private val files: Map<String, ByteArray> = mapOf(
        "splash.png" to picture(600, 400, Color(0x1E, 0x6F, 0xE0)),
        "pic2.png" to picture(400, 200, Color(0xF0, 0x62, 0x92)),
        "pic3.png" to picture(320, 240, Color(0x2E, 0x9E, 0x5B)),
        "ad.mp4" to "video placeholder of the ad server stand-in".toByteArray(),
        "app.apk" to apk(),
    )

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path == "/ad" && exchange.requestMethod == "POST" -> answerAd(exchange)
            path.startsWith("/files/") || path.startsWith("/slow/") -> serveFile(exchange, path.substringAfterLast('/'), path.startsWith("/slow/"))
            path.startsWith("/page/") -> send(exchange, 200, "text/html; charset=utf-8",
                "<html><body><h1>照片修复专家</h1><p>Landing page of the ad server stand-in.</p></body></html>".toByteArray())
            else -> send(exchange, 200, "text/plain", ByteArray(0))
        }
    }

    private fun answerAd(exchange: HttpExchange) {
        val req = ByteSerializer.deserialize(exchange.requestBody.readBytes(), GetAdReq::class.java)
        adRequests.add(req)
        val data = Gson().fromJson(String(resource("ads.json")).replace("{host}", baseUrl), JsonObject::class.java)
        val listType = object : TypeToken<ArrayList<AdInfo>>() {}.type
        val ads: ArrayList<AdInfo> = Gson().fromJson<ArrayList<AdInfo>>(data["ads"], listType).filter { it.adId == req.adId }.toCollection(ArrayList())
        val bgAds: ArrayList<AdInfo> = Gson().fromJson<ArrayList<AdInfo>>(data["bgAds"], listType).filter { it.adId == req.adId }.toCollection(ArrayList())
        val slot = data.getAsJsonObject("slots")[req.adId]?.asJsonObject ?: JsonObject()
        val resp = GetAdResp()
        if (ads.isEmpty()) {
            resp.result = 1
            resp.resultMsg = "no ad for ${req.adId}"
        } else {
            resp.adInfos = ads
            resp.bgAdInfoList = bgAds
            resp.isRoll = (slot["isRoll"]?.asInt ?: 0).toByte()
            resp.rollsec = slot["rollsec"]?.asInt ?: 0
            resp.preLimit = data["preLimit"].asInt
            resp.errorLogServerUrl = "$baseUrl/error?src=sdk"
            resp.serverDomain = "$baseUrl/ad"
        }
        send(exchange, 200, "application/octet-stream", ByteSerializer.serialize(resp))
    }

    private fun serveFile(exchange: HttpExchange, name: String, slow: Boolean) {
        val file = files[name] ?: return send(exchange, 404, "text/plain", ByteArray(0))
        // The stub reads only the start offset of a Range header and ignores any end offset. It
        // always sends through the last byte, for example bytes 100 to 9999 of a 10000-byte file
        // for "bytes=100-200". This differs from general HTTP range handling, which honours the
        // end offset.
        val from = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toInt() ?: 0
        if (from > 0) {
            exchange.responseHeaders.add("Content-Range", "bytes $from-${file.size - 1}/${file.size}")
        }
        exchange.sendResponseHeaders(if (from > 0) 206 else 200, (file.size - from).toLong())
        for (offset in from until file.size step 8192) {
            exchange.responseBody.write(file, offset, minOf(8192, file.size - offset))
            if (slow) {
                exchange.responseBody.flush()
                Thread.sleep(40)
            }
        }
    }

    private fun picture(width: Int, height: Int, color: Color): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillRect(0, 0, width, height); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** A small APK: a zip archive with a manifest and some content. */
    private fun apk(): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.xml"))
            zip.write("<manifest package=\"com.example.photoeditor\"/>".toByteArray())
            zip.putNextEntry(ZipEntry("classes.dex"))
            zip.write(Random(7).nextBytes(256 * 1024))
        }
    }.toByteArray()
}
