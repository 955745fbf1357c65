package com.dortatra.tv.data

/**
 * Base URLs of the servers the app calls. Each is a setting: the system property named beside it
 * replaces the default (the start command and the tests point them at 127.0.0.1).
 */
object Endpoints {
    /** The hub backend: cloud catalog, stream resolving, Hush Plus. */
    val hub: String get() = System.getProperty("dortatra.hub") ?: "https://hub.example"
}
