// Stand-in for the picture-repair server (the repair itself is not done): GET /getConfig answers
// the items of stubs/data/picrepair.json; POST /fixImg stores the uploaded photo and answers the
// URL where this server serves it back, ending in .docx or .xlsx for the fix types that the data
// marks as giving Word or Excel documents.
package stubs

import com.google.gson.JsonObject
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class PictureRepairServer : StandInServer() {
    private val data: JsonObject = Gson().fromJson(String(resource("picrepair.json")), JsonObject::class.java)
    private val stored = ConcurrentHashMap<String, ByteArray>()
    private val counter = AtomicInteger()

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path == "/getConfig" -> answer(exchange, 200, JsonObject().apply {
                add("configs", data["configs"])
                add("rowNum", data["rowNum"])
            }, "ok")
            path == "/fixImg" && exchange.requestMethod == "POST" -> fixImage(exchange)
            path.startsWith("/result/") && stored.containsKey(path.removePrefix("/result/")) ->
                send(exchange, 200, "application/octet-stream", stored[path.removePrefix("/result/")]!!)
            else -> send(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun fixImage(exchange: HttpExchange) {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=")
        val parts = multipart(exchange.requestBody.readBytes(), boundary)
        val photo = parts["photo"]
        val fixType = parts["fixType"]?.let { String(it) }
        if (photo == null || photo.isEmpty() || fixType == null) {
            answer(exchange, 400, null, "no photo")
            return
        }
        val extension = data.getAsJsonObject("documents")[fixType]?.asString ?: "jpg"
        val name = "${counter.incrementAndGet()}.$extension"
        stored[name] = photo
        answer(exchange, 200, JsonObject().apply { addProperty("resultUrl", "$baseUrl/result/$name") }, "ok")
    }

    private fun answer(exchange: HttpExchange, code: Int, body: JsonObject?, msg: String) {
        val result = JsonObject().apply {
            addProperty("code", code.toString())
            add("data", body)
            addProperty("msg", msg)
        }
        send(exchange, code, "application/json; charset=utf-8", result.toString().toByteArray())
    }

    /** The parts of a multipart/form-data body by their names. */
    private fun multipart(body: ByteArray, boundary: String): Map<String, ByteArray> {
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val headerEnd = part.indexOf("\r\n\r\n")
            val name = Regex("name=\"([^\"]+)\"").find(part)?.groupValues?.get(1)
            if (headerEnd < 0 || name == null) null
            else name to part.substring(headerEnd + 4, part.length - 2).toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }
}
