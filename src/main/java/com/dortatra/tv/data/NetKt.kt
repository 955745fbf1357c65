@file:JvmName("NetKt")

package com.dortatra.tv.data

import okhttp3.OkHttpClient

/**
 * Apply the standard Hush-resilient configuration to an [OkHttpClient.Builder]:
 * the custom [Net.dns] resolver and the [Net.retry] interceptor.
 */
fun OkHttpClient.Builder.hushResilient(): OkHttpClient.Builder =
    dns(Net.dns).addInterceptor(Net.retry)
