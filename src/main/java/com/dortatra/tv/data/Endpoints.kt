package com.dortatra.tv.data

/**
 * Base URLs of the servers the app calls. Each is a setting: the system property named beside it
 * replaces the default (the start command and the tests point them at 127.0.0.1).
 */
object Endpoints {
    /** The hub backend: cloud catalog, stream resolving, Hush Plus. */
    val hub: String get() = System.getProperty("dortatra.hub") ?: "https://hub.example"

    /** TMDB's API, its images and an optional API key (sent when set). */
    val tmdb: String get() = System.getProperty("dortatra.tmdb") ?: "https://api.themoviedb.org/3"
    val tmdbImages: String get() = System.getProperty("dortatra.tmdb.images") ?: "https://image.tmdb.org/t/p"
    val tmdbKey: String? get() = System.getProperty("dortatra.tmdb.key")

    /** RPDB's artwork server and the key in its paths. */
    val rpdb: String get() = System.getProperty("dortatra.rpdb") ?: "https://api.ratingposterdb.com"
    val rpdbKey: String get() = System.getProperty("dortatra.rpdb.key") ?: "t0-free-rpdb"

    /** The release channel unless this names another ("dev": the dev channel). */
    val channel: String get() = System.getProperty("dortatra.channel") ?: "release"
}
