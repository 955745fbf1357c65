package com.dortatra.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** A small HTTP server on 127.0.0.1 (a free port) for the stand-ins of this folder. */
abstract class StubServer : AutoCloseable {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val pool = Executors.newCachedThreadPool()

    /** The base URL, such as http://127.0.0.1:40123. */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** Answers one request: status, content type and body. */
    protected abstract fun handle(method: String, path: String, query: Map<String, String>, body: String): Triple<Int, String, ByteArray>

    fun start(): StubServer {
        server.createContext("/") { ex -> respond(ex) }
        // Requests are answered side by side, as a real server does: a stream being read holds up no other call.
        server.executor = pool
        server.start()
        return this
    }

    override fun close() {
        server.stop(0)
        pool.shutdownNow()
    }

    private fun respond(ex: HttpExchange) {
        val (status, type, bytes) = runCatching {
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            handle(ex.requestMethod, ex.requestURI.path, query, ex.requestBody.readBytes().decodeToString())
        }.getOrElse { Triple(500, "text/plain", (it.message ?: "error").toByteArray()) }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (ex.requestMethod == "HEAD") -1 else bytes.size.toLong())
        if (ex.requestMethod != "HEAD") ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    protected fun json(status: Int, text: String) = Triple(status, "application/json", text.toByteArray())

    /** The objects of a data file's array; none for a missing one. */
    protected fun JSONArray?.objects(): List<JSONObject> = this?.let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.orEmpty()

    companion object {
        /** stubs/ of this checkout, wherever the JVM runs from. */
        val dir: File = File("stubs").takeIf { it.isDirectory } ?: File("../stubs")
    }
}
