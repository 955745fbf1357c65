package com.dortatra.tv.data

/**
 * The account picked in this process. Per-profile stores (such as [EpisodeWatchedStore]) key
 * their entries by it while one is active.
 */
object ActiveProfile {

    @Volatile private var current: Playlist? = null

    fun set(playlist: Playlist?) {
        current = playlist
    }

    fun get(): Playlist? = current

    fun isActive(): Boolean = current != null

    /** The active profile's id, or "account" when none is active. */
    fun profileIdOrAccount(): String = current?.id ?: "account"
}
