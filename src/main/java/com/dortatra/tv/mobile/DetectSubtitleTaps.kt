/*
 * Turns pointer gestures into subtitle actions by writing the shared MutableState holders it is
 * given rather than returning anything, so callers see the effects through recomposition.
 */
package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.exoplayer.ExoPlayer
import com.dortatra.tv.data.SubtitleSearchContext
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Tap toggles subtitles when they are available, otherwise auto-loads
 * an English `.srt`; long-press opens the subtitle download sheet.
 */
internal
suspend fun PointerInputScope.detectSubtitleTaps(
    showSubtitleDownload: MutableState<Boolean>,
    controlsTick: MutableState<Int>,
    autoLoading: MutableState<Boolean>,
    subsAvailable: MutableState<Boolean>,
    player: ExoPlayer,
    subsEnabled: MutableState<Boolean>,
    downloadedSrtLang: MutableState<String>,
    subtitleQuery: SubtitleSearchContext.Query,
    scope: CoroutineScope,
    downloadedSrt: MutableState<File?>,
    autoLoadFailed: MutableState<Boolean>,
    ctx: Context,
) {
    // Both handlers bump controlsTick on every gesture, including a tap that is ignored because a
    // load is already running.
    detectTapGestures(
        onLongPress = {
            showSubtitleDownload.value = true
            controlsTick.value += 1
        },
        onTap = {
            // Short tap → english-srt auto-load OR on-tap subtitle
            // toggle if tracks are already in.
            if (!autoLoading.value) {
                // Reached only when no auto-load is in progress, so repeated taps during a load
                // cannot start a second one; availability then chooses between toggling and
                // loading.
                if (subsAvailable.value) {
                    toggleSubtitles(player, subsEnabled, downloadedSrtLang)
                } else {
                    // onTap is a non-suspending callback, so this call cannot await a download;
                    // any network work has to run in the passed scope while the tap returns.
                    autoLoadEnglishSrt(
                        subtitleQuery = subtitleQuery,
                        scope = scope,
                        downloadedSrt = downloadedSrt,
                        autoLoading = autoLoading,
                        autoLoadFailed = autoLoadFailed,
                        ctx = ctx,
                        downloadedSrtLang = downloadedSrtLang,
                    )
                }
            }
            controlsTick.value += 1
        },
    )
}
