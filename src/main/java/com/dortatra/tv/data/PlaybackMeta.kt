package com.dortatra.tv.data

/**
 * Rich display metadata for the CURRENT playback, captured at the click site
 * so the player can show something nicer than the raw release filename.
 *
 * Transient by design — it describes the media being played *right now* and
 * is dropped by [consume]. @Volatile is a visibility guarantee against stale
 * cached values, not a lock.
 */
object PlaybackMeta {

    /**
     * A cloudResumeMs of 0 means no saved cloud position, not a resume from the start.
     */
    data class Meta(
        /** Where the user clicked from, e.g. "livetv" | "movie" | "series". */
        val kind: String,
        /** The title to show in the player overlay. */
        val displayTitle: String?,
        val poster: String? = null,
        val backdrop: String? = null,
        /** Resume intent flag, requested by the click. */
        val autoResume: Boolean = false,
        /** Cloud-sync item key for this playback, if any. */
        val cloudKey: String? = null,
        /** The saved cloud position for [cloudKey] at click time, 0 = none. */
        val cloudResumeMs: Long = 0L,
    )

    @Volatile private var current: Meta? = null

    /**
     * Passing null clears the pending meta.
     */
    fun set(meta: Meta?) {
        current = meta
    }

    /**
     * Unlike consume, this only peeks. Repeated calls return the same meta until it is consumed or
     * replaced.
     */
    fun get(): Meta? = current

    /** Read once, then drop it. */
    fun consume(): Meta? = current.also { current = null }
}
