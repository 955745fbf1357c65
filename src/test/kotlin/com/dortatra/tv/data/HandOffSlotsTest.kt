/*
 * Checks the process-wide hand-off slots. Each one holds a single value that consume() returns
 * once and then clears. No Robolectric runner is used because these calls take no Context.
 */
package com.dortatra.tv.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HandOffSlotsTest {
    private fun episode(n: Int) = NextEpisodeContext.Episode("x$n", "mkv", 1, n, "Episode $n")

    @Test
    fun nextEpisodeChainIsConsumedOnceAndAdvancesToTheLastEpisode() {
        // The final 0 makes episode 1 the current one.
        val chain = NextEpisodeContext.Context("Show", "p1", "host", "u", "p", listOf(episode(1), episode(2)), 0)
        NextEpisodeContext.set(chain)
        assertEquals(chain, NextEpisodeContext.consume())
        assertNull(NextEpisodeContext.consume())
        // advance returns the chain moved to the next episode and also fills the slot with it. At
        // the last episode it returns null and leaves the slot empty.
        val second = NextEpisodeContext.advance(chain)
        assertEquals(2, second?.current?.episodeNumber)
        assertEquals(second, NextEpisodeContext.consume())
        assertNull(NextEpisodeContext.advance(second!!))
        assertNull(NextEpisodeContext.consume())
    }

    @Test
    fun playbackMetaIsPeekedUntilConsumed() {
        val meta = PlaybackMeta.Meta("movie", "Heat")
        PlaybackMeta.set(meta)
        // get() reads the value without clearing it; only consume() empties the slot.
        assertEquals(meta, PlaybackMeta.get())
        assertEquals(meta, PlaybackMeta.consume())
        assertNull(PlaybackMeta.get())
    }
}
