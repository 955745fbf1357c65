package com.dortatra.tv.data

import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.io.IOException
import java.net.Inet4Address
import java.net.InetAddress

/** The networking defaults of [hushResilient]. */
object Net {
    /** The system resolver with IPv4 addresses first: many TV boxes have a broken IPv6 route. */
    val dns: Dns = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> =
            Dns.SYSTEM.lookup(hostname).sortedBy { if (it is Inet4Address) 0 else 1 }
    }

    /** A GET that fails on the network is tried once more; other methods are not repeated. */
    val retry: Interceptor = Interceptor { chain ->
        val request = chain.request()
        try {
            chain.proceed(request)
        } catch (e: IOException) {
            if (request.method != "GET") throw e
            chain.proceed(request)
        }
    }
}

/**
 * Apply the standard Hush-resilient configuration to an [OkHttpClient.Builder]:
 * the custom [Net.dns] resolver and the [Net.retry] interceptor.
 */
fun OkHttpClient.Builder.hushResilient(): OkHttpClient.Builder =
    dns(Net.dns).addInterceptor(Net.retry)
