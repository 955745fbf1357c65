package com.dortatra.tv.ui.player.autoplay

/**
 * Works out the current [AutoplayStage] from the playback time left.
 *
 *  - PREVIEW / PREVIEW_FOCUSED → from [previewLeadSec].
 *  - OVERLAY → from min(30 s, [previewLeadSec]); without a preview lead, from [countdownSec].
 *  - COUNTDOWN → from [countdownSec].
 *  - TRANSITION → at 0 time left.
 *
 * Cancelling states override every other stage:
 *  - No next content available → [AutoplayStage.HIDDEN]
 *  - Autoplay turned off in the settings → [AutoplayStage.HIDDEN]
 *  - The user closed the overlay → [AutoplayStage.HIDDEN]
 *
 * In the preview stage PREVIEW_FOCUSED is returned instead of PREVIEW when
 * [previewFocused] is set.
 */

/**
 * Turns the current inputs into an [AutoplayStage].
 *
 * A pure function (no state, no side effects).
 *
 * @param remainingMs           Milliseconds to the end of playback; negative = unknown.
 * @param isPaused              true = the user tapped pause; not read at present.
 * @param isBuffering           true = the player is buffering; not read at present.
 * @param hasNextEpisode        true = a series with a following episode.
 * @param autoplayEnabled       The user's setting; when false, always HIDDEN.
 * @param userCancelled         The user closed the overlay.
 * @param previewFocused        true = focus is already on the Up Next buttons (focus preview).
 * @param previewLeadSec        The time left from which the PREVIEW layout shows.
 * @param countdownSec          The time left from which the countdown shows.
 */
fun computeStage(
    remainingMs: Long,
    isPaused: Boolean,
    isBuffering: Boolean,
    hasNextEpisode: Boolean,
    autoplayEnabled: Boolean,
    userCancelled: Boolean,
    previewFocused: Boolean,
    previewLeadSec: Int,
    countdownSec: Int,
): AutoplayStage {
    // Harte Sperren — gelten vor jeder Zeit-Logik.
    if (!hasNextEpisode) return AutoplayStage.HIDDEN
    if (!autoplayEnabled) return AutoplayStage.HIDDEN
    if (userCancelled) return AutoplayStage.HIDDEN

    // Kein bekanntes Ende → nichts zu tun.
    if (remainingMs < 0L) return AutoplayStage.HIDDEN

    // Multiplying by a Long literal keeps large second values from overflowing Int.
    val countdownMs = countdownSec * 1_000L
    val previewMs = previewLeadSec * 1_000L
    // The overlay starts at the smaller of 30 s and the preview lead. A lead of zero or less falls
    // back to the countdown. For example, lead 45 gives 30000 ms, lead 20 gives 20000 ms, and lead
    // 0 gives countdownMs.
    val overlayLeadMs = minOf(30_000L, previewMs).takeIf { it > 0 } ?: countdownMs

    // Branches go from the smallest threshold up, so order matters. With countdown 10 and lead 45:
    // 0 is TRANSITION, up to 10000 is COUNTDOWN, up to 30000 is OVERLAY, and up to 45000 is
    // PREVIEW. OVERLAY is never reached when overlayLeadMs is not above countdownMs.
    return when {
        // Negative values already returned above, so this matches exactly zero.
        remainingMs <= 0L -> AutoplayStage.TRANSITION
        remainingMs <= countdownMs -> AutoplayStage.COUNTDOWN
        remainingMs <= overlayLeadMs -> AutoplayStage.OVERLAY
        remainingMs <= previewMs -> {
            if (previewFocused) AutoplayStage.PREVIEW_FOCUSED else AutoplayStage.PREVIEW
        }
        else -> AutoplayStage.HIDDEN
    }
}
