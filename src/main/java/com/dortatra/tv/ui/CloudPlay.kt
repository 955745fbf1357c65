package com.dortatra.tv.ui

import com.dortatra.tv.data.CloudApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * Resolves a cloud title (a movie, a show's episode or a sports event) to a stream and hands it
 * on. A title's first play goes through the cloud search dialog ([CloudSearchGate]), unless the
 * request asks to play at once; once found, it resolves directly.
 */
object CloudPlay {

    data class Request(
        /** "movie", "tv" or "sports". */
        val mediaType: String,
        val tmdbId: Int = 0,
        val title: String,
        val season: Int? = null,
        val episode: Int? = null,
        /** A fixed quality, or null to let the server choose. */
        val quality: String? = null,
        val poster: String? = null,
        val backdrop: String? = null,
        val eventId: String? = null,
        /** The play continues a saved position (the dialog says "resume"). */
        val resume: Boolean = false,
        /** Play at once, without the first-play dialog. */
        val autoPlay: Boolean = false,
    ) {
        internal val titleKey: String get() = "$mediaType:$tmdbId:${eventId.orEmpty()}"
    }

    private val found = ConcurrentHashMap.newKeySet<String>()

    suspend fun start(
        request: Request,
        onOk: (CloudApi.PlayResult) -> Unit,
        onError: (String) -> Unit,
        onCancel: () -> Unit = {},
    ) {
        if (request.autoPlay || request.titleKey in found) {
            val r = resolve(request)
            withContext(Dispatchers.Main) { r.fold(onOk) { onError(it.message ?: "Playback failed") } }
        } else {
            withContext(Dispatchers.Main) { CloudSearchGate.open(request, false, onOk, onError, onCancel) }
        }
    }

    /** Asks the server once, off the main thread; remembers the titles it found. */
    internal suspend fun resolve(request: Request): Result<CloudApi.PlayResult> = withContext(Dispatchers.IO) {
        CloudApi.resolve(request.mediaType, request.tmdbId, request.season, request.episode, request.quality, request.eventId)
            .onSuccess { found += request.titleKey }
    }
}
