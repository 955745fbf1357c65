package com.dortatra.tv.data

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

/**
 * Dedicated OkHttp client for speed tests: resilient defaults, bounded
 * connect/read timeouts and no retry on connection failure.
 */
object SpeedTesterClient : () -> OkHttpClient {
    /**
     * Each call builds a new client. Connect failures surface rather than being silently retried.
     */
    override fun invoke(): OkHttpClient =
        OkHttpClient.Builder()
            .hushResilient()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
}
