package com.dortatra.tv.data

/** In-process hand-off of what the player should search subtitles for. */
object SubtitleSearchContext {

    data class Query(
        val title: String,
        val season: Int? = null,
        val episode: Int? = null,
        /** "movie" or "episode". */
        val kind: String,
        val sourceUrl: String,
    )

    @Volatile private var current: Query? = null

    fun set(query: Query?) {
        current = query
    }

    fun get(): Query? = current
}
