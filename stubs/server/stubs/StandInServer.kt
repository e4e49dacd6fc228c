// Base of the stand-in servers that runs and tests start on loopback: a plain HTTP server that
// logs every request it answers.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

abstract class StandInServer {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Paths with their queries, in the order they were asked for. */
    val requests = CopyOnWriteArrayList<String>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    fun start(): StandInServer {
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.toString())
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                send(exchange, 500, "text/plain", e.toString().toByteArray())
            } finally {
                exchange.close()
            }
        }
        server.executor = Executors.newFixedThreadPool(8)
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    protected abstract fun handle(exchange: HttpExchange)

    protected fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.write(body)
    }

    protected fun resource(name: String): ByteArray =
        StandInServer::class.java.getResourceAsStream("/stubs/$name")!!.readBytes()
}
