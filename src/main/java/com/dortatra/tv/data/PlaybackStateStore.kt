package com.dortatra.tv.data

/**
 * Process-local snapshot of what the user is watching RIGHT NOW.
 *
 * Transient by design: [setIdle] resets the playback state and title when
 * playback ends.
 *
 * Thread-safety: individual fields are @Volatile. [snapshot] copies
 * state/title/lastScreen in three separate reads with no cross-field lock, so
 * a caller racing [setPlaying]/[setIdle] from another thread may see a mildly
 * stale or cross-update combination of fields.
 */
object PlaybackStateStore {
    /** "livetv" | "movie" | "series" | "idle" — last playback state. */
    @Volatile
    private var state: String = "idle"

    /** Last screen route breadcrumb. */
    @Volatile
    private var lastScreen: String? = null

    /** Title of the content currently being played; wiped on [setIdle]. */
    @Volatile
    private var title: String? = null

    fun setPlaying(state: String, title: String? = null) {
        // Input is normalized first, so " Movie " is stored as "movie".
        val s = state.trim().lowercase()
        // Unknown states, including "idle", are ignored and leave every field untouched. Only
        // setIdle returns to idle.
        if (s !in setOf("livetv", "movie", "series")) return
        this.state = s
        // A null title clears the previous one, and longer titles are cut to 200 characters.
        this.title = title?.take(200)
        // Playback overwrites any navigation breadcrumb with "player/<state>".
        lastScreen = "player/$s"
    }

    fun setIdle() {
        state = "idle"
        title = null
        // lastScreen is kept across idle; only the live playback state is cleared.
    }

    /** Breadcrumb the current screen (navigation events). */
    fun setScreen(screen: String) {
        lastScreen = screen.take(120)
    }

    /** Cheap copy for the repository — no coroutine needed. */
    fun snapshot(): Snapshot = Snapshot(state, title, lastScreen)

    data class Snapshot(val state: String, val title: String?, val lastScreen: String?)
}
