package com.dortatra.tv.data

/**
 * In-process hand-off slot holding the next-episode queue for the
 * series currently being played. Staged with [set], drained with
 * [consume], and moved one episode forward with [advance].
 */
object NextEpisodeContext {

    /**
     * Everything the next-episode chain needs: the episode list, the
     * index of the current episode and the per-stream context fields.
     */
    data class Context(
        /** Display base title. */
        val displayTitle: String,
        val playlistId: String,
        val host: String,
        val username: String,
        val password: String,
        val episodes: List<Episode>,
        /** Index of the currently-playing episode in [episodes]. */
        val currentIndex: Int,
        val cloudTmdbId: Int = 0,
        val cloudQuality: String? = null,
        val cloudPoster: String? = null,
        val cloudBackdrop: String? = null,
    ) {
        /**
         * getOrNull keeps an out-of-range index from throwing. With 3 episodes and currentIndex 2,
         * current is the last one, next is null and hasNext is false.
         */
        val current: Episode? = episodes.getOrNull(currentIndex)
        val next: Episode? = episodes.getOrNull(currentIndex + 1)
        val hasNext: Boolean = next != null
    }

    /** One episode row of the chain. */
    data class Episode(
        val xtreamId: String,
        val container: String,
        val seasonNumber: Int,
        val episodeNumber: Int,
        val title: String,
        val stillUrl: String? = null,
        val overview: String? = null,
        val runtimeMinutes: Int? = null,
    )

    /**
     * Single slot: a second set replaces an unconsumed chain.
     */
    @Volatile private var pending: Context? = null

    /** Stage the upcoming chain. */
    fun set(ctx: Context) {
        pending = ctx
    }

    /**
     * Drain the slot. Returns null if nothing was staged.
     */
    fun consume(): Context? {
        // Read, then clear, so a second consume returns null until set is called again.
        val v = pending
        pending = null
        return v
    }

    /**
     * Advance the chain by one episode and stage the result. Returns
     * null (leaving the slot untouched) when there is no next episode.
     */
    fun advance(c: Context): Context? {
        // copy keeps every other field. From the last index (4 of 5 episodes) the new index 5 has
        // no current, so null is returned.
        val newCtx = c.copy(currentIndex = c.currentIndex + 1)
        if (newCtx.current == null) return null
        pending = newCtx
        return newCtx
    }

}
