package com.dortatra.tv.ui.player.autoplay

/**
 * Ermittelt die aktuelle [AutoplayStage] aus der verbleibenden Wiedergabezeit.
 *
 *  - PREVIEW / PREVIEW_FOCUSED → ab [previewLeadSec].
 *  - OVERLAY → ab min(30 s, [previewLeadSec]); ohne Preview-Vorlauf ab [countdownSec].
 *  - COUNTDOWN → ab [countdownSec].
 *  - TRANSITION → bei Restzeit 0.
 *
 * Abbruch-Zustände überschreiben jede andere Stufe:
 *  - Kein nächster Inhalt verfügbar → [AutoplayStage.HIDDEN]
 *  - Autoplay in Einstellungen deaktiviert → [AutoplayStage.HIDDEN]
 *  - Nutzer hat Overlay geschlossen → [AutoplayStage.HIDDEN]
 *
 * In der Preview-Stufe wird PREVIEW_FOCUSED statt PREVIEW geliefert, wenn
 * [previewFocused] gesetzt ist.
 */

/**
 * Übersetzt die aktuellen Inputs in eine [AutoplayStage].
 *
 * Reine Funktion (kein State, keine Nebenwirkungen).
 *
 * @param remainingMs           Millisekunden bis zum Ende der Wiedergabe; negativ = unbekannt.
 * @param isPaused              true = User hat Pause getippt; derzeit nicht ausgewertet.
 * @param isBuffering           true = Player puffert; derzeit nicht ausgewertet.
 * @param hasNextEpisode        true = Serie mit folgender Episode vorhanden.
 * @param autoplayEnabled       User-Einstellung; wenn false, immer HIDDEN.
 * @param userCancelled         User hat das Overlay geschlossen.
 * @param previewFocused        true = Fokus liegt bereits auf Up-Next-Buttons (Fokus-Preview).
 * @param previewLeadSec        Ab welcher Restzeit das PREVIEW-Layout erscheint.
 * @param countdownSec          Ab welcher Restzeit der Countdown erscheint.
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
