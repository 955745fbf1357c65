package com.dortatra.tv.data

/**
 * One title of an account's library: a live channel, a movie or a series. Series are keyed by
 * [seriesId], everything else by [streamId].
 */
data class MediaCard(
    /** "live", "movie" or "series". */
    val kind: String,
    val streamId: Int,
    val seriesId: Int,
    val title: String,
    val poster: String?,
    /** When the panel added the title, in epoch seconds; 0 when unknown. */
    val addedTs: Long,
    /** The file type the panel gives a movie ("mkv", "mp4", ...); null when unknown. */
    val container: String? = null,
    /** The panel's category of the title; null when unknown. */
    val categoryId: String? = null,
) {
    val id: String get() = "$kind-$streamId-$seriesId"
}
