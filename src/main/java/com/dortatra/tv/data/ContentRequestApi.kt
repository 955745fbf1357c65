/*
 * Sends requests for titles the catalog lacks to the hub and reads back this device's requests.
 * Both public calls switch to the IO dispatcher and go through call, which opens a connection to
 * the hub base URL plus the path, writes an optional JSON body and returns the response text.
 * request then turns each returned JSON object into a Request. Any failure, whether network, HTTP
 * status or JSON, is thrown to the caller.
 */
package com.dortatra.tv.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** Requests for titles the catalog lacks, kept by the hub ([Endpoints.hub]). */
object ContentRequestApi {

    data class Request(
        val id: String,
        val mediaType: String,
        val tmdbId: Int,
        val title: String,
        /** "pending", "added" or "declined". */
        val status: String,
    )

    /** This device's requests, newest first. */
    suspend fun list(): List<Request> = withContext(Dispatchers.IO) {
        val a = JSONArray(call("GET", "/api/requests", null))
        (0 until a.length()).map { request(a.getJSONObject(it)) }
    }

    suspend fun create(mediaType: String, tmdbId: Int, title: String): Request = withContext(Dispatchers.IO) {
        val body = JSONObject().put("mediaType", mediaType).put("tmdbId", tmdbId).put("title", title).toString()
        request(JSONObject(call("POST", "/api/requests", body)))
    }

    /**
     * A missing "id" makes getString throw, failing the whole list; the other fields fall back to
     * "" or 0.
     */
    private fun request(o: JSONObject) =
        Request(o.getString("id"), o.optString("mediaType"), o.optInt("tmdbId"), o.optString("title"), o.optString("status"))

    private fun call(method: String, path: String, body: String?): String {
        val conn = (URL(Endpoints.hub + path).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = 8000
            readTimeout = 12000
            if (body != null) {
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                // The body is written before responseCode is read, because reading the code sends
                // the request.
                outputStream.use { it.write(body.toByteArray()) }
            }
        }
        try {
            // A status outside 200..299 throws IllegalStateException carrying the code; the
            // finally block still disconnects.
            check(conn.responseCode in 200..299) { "Hub HTTP ${conn.responseCode}" }
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }
}
