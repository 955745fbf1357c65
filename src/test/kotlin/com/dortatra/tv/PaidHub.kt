package com.dortatra.tv

import com.dortatra.stubs.HubStub
import com.dortatra.stubs.StubServer
import com.dortatra.stubs.TmdbStub
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Test code only: the hub stand-in, with Hush Plus answering paid so the app opens. */
class PaidHub : StubServer() {
    private val hub = HubStub().start()

    override fun handle(method: String, path: String, query: Map<String, String>, body: String): Triple<Int, String, ByteArray> =
        if (path == "/api/hushplus/verify") Triple(200, "application/json", """{"active":true,"source":"test"}""".toByteArray())
        else (URL(hub.url + path + "?" + query.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }).openConnection() as HttpURLConnection).let {
            it.requestMethod = method
            if (method == "POST") it.apply { doOutput = true }.outputStream.use { o -> o.write(body.toByteArray()) }
            Triple(it.responseCode, it.contentType.orEmpty(), it.inputStream.readBytes())
        }

    /** Starts it as the app's hub; closing it points the hub setting back at the closed port. */
    fun serveAsHub(): PaidHub = apply {
        start()
        System.setProperty("dortatra.hub", url)
    }

    override fun close() {
        System.setProperty("dortatra.hub", "http://127.0.0.1:9")
        hub.close()
        super.close()
    }
}

/** Runs [block] on the dev channel with the paid hub as the hub; afterwards the release channel again. */
fun onDevChannel(block: () -> Unit) = PaidHub().serveAsHub().use {
    System.setProperty("dortatra.channel", "dev")
    try {
        block()
    } finally {
        System.clearProperty("dortatra.channel")
    }
}

/** Runs [block] with the TMDB stand-in as TMDB; afterwards the setting names the closed port again. */
fun withTmdb(block: () -> Unit) = TmdbStub().start().use {
    System.setProperty("dortatra.tmdb", it.url)
    try {
        block()
    } finally {
        System.setProperty("dortatra.tmdb", "http://127.0.0.1:9")
    }
}
