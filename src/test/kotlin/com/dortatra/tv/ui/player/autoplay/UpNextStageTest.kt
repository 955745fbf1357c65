/*
 * Checks computeStage, which turns the time left in an episode and the autoplay switches into an
 * AutoplayStage.
 */
package com.dortatra.tv.ui.player.autoplay

import org.junit.Assert.assertEquals
import org.junit.Test

class UpNextStageTest {
    /**
     * Fixes the two booleans after remainingMs at false. The rest default to an enabled,
     * uncancelled next episode with a 45 s lead and a 10 s countdown.
     */
    private fun stage(
        remainingMs: Long,
        hasNext: Boolean = true,
        enabled: Boolean = true,
        cancelled: Boolean = false,
        focused: Boolean = false,
        lead: Int = 45,
        countdown: Int = 10,
    ) = computeStage(remainingMs, false, false, hasNext, enabled, cancelled, focused, lead, countdown)

    @Test
    fun stagesFollowTheRemainingTime() {
        // With those defaults, 60 s left is hidden, 45 s is preview, 30 s is overlay, 10 s is
        // countdown and 0 s is transition.
        assertEquals(AutoplayStage.HIDDEN, stage(60_000))
        assertEquals(AutoplayStage.PREVIEW, stage(45_000))
        assertEquals(AutoplayStage.PREVIEW_FOCUSED, stage(40_000, focused = true))
        assertEquals(AutoplayStage.OVERLAY, stage(30_000))
        assertEquals(AutoplayStage.COUNTDOWN, stage(10_000))
        assertEquals(AutoplayStage.TRANSITION, stage(0))
        // Without a preview lead the overlay starts with the countdown.
        assertEquals(AutoplayStage.COUNTDOWN, stage(9_000, lead = 0))
        assertEquals(AutoplayStage.HIDDEN, stage(20_000, lead = 0))
    }

    @Test
    fun noNextEpisodeDisabledCancelledOrUnknownEndShowNothing() {
        assertEquals(AutoplayStage.HIDDEN, stage(5_000, hasNext = false))
        assertEquals(AutoplayStage.HIDDEN, stage(5_000, enabled = false))
        assertEquals(AutoplayStage.HIDDEN, stage(5_000, cancelled = true))
        assertEquals(AutoplayStage.HIDDEN, stage(-1))
    }
}
