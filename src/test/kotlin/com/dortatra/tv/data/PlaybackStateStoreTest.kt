/*
 * Checks the in-memory PlaybackStateStore. The kind is trimmed and lowercased, unknown kinds are
 * ignored, playback sets a player/kind breadcrumb, and setIdle keeps the last breadcrumb.
 */
package com.dortatra.tv.data

import org.junit.Assert.assertEquals
import org.junit.Test

class PlaybackStateStoreTest {
    @Test
    fun playingStateIsNormalisedAndLeavesAPlayerBreadcrumb() {
        // " Movie " is stored as movie, with the breadcrumb player/movie.
        PlaybackStateStore.setPlaying(" Movie ", "Heat")
        assertEquals(PlaybackStateStore.Snapshot("movie", "Heat", "player/movie"), PlaybackStateStore.snapshot())
    }

    @Test
    fun unknownStatesAreIgnored() {
        PlaybackStateStore.setPlaying("series", "Dark")
        // Neither radio nor idle is accepted by setPlaying, so the series state stays.
        PlaybackStateStore.setPlaying("radio", "Other")
        PlaybackStateStore.setPlaying("idle")
        assertEquals(PlaybackStateStore.Snapshot("series", "Dark", "player/series"), PlaybackStateStore.snapshot())
    }

    @Test
    fun idleClearsPlaybackButKeepsTheBreadcrumb() {
        PlaybackStateStore.setPlaying("livetv", "News")
        PlaybackStateStore.setScreen("home")
        PlaybackStateStore.setIdle()
        assertEquals(PlaybackStateStore.Snapshot("idle", null, "home"), PlaybackStateStore.snapshot())
    }
}
