/*
 * Renders one entry of a lazy list of sports channels: each index reads its channel from a shared
 * mutable list state and passes the programme fields and a remembered play callback to ChannelRow.
 */
package com.dortatra.tv.ui.screens.sports

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.dortatra.tv.data.sports.SportsGameChannel

internal class ChannelItem(
    private val firstFocus: FocusRequester,
    private val ctx: Context,
    private val playlistId: String?,
    private val onPlay: (streamUrl: String, channelName: String) -> Unit,
    private val matchesDelegate: MutableState<List<SportsGameChannel>>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Reading value during composition redraws the row when the list changes; index must lie
        // within the current list or this throws.
        val ch = matchesDelegate.value[index]
        val channelName = ch.channel_name
        val title = ch.programme_title
        // A missing subtitle is shown as empty text.
        val sub = ch.programme_sub ?: ""
        val start = ch.start_utc_ms
        val end = ch.stop_utc_ms
        // Only the first row takes the initial focus.
        val requester = if (index == 0) firstFocus else null
        // The callback is rebuilt only when the context, playlist, channel or onPlay changes, so
        // recompositions reuse the same instance.
        val onClick = remember(ctx, playlistId, ch, onPlay) {
            ChannelPlayCallback(ctx, playlistId, ch, onPlay)
        }
        ChannelRow(
            channelName = channelName,
            title = title,
            sub = sub,
            startMs = start,
            endMs = end,
            focusRequester = requester,
            onClick = onClick,
        )
    }
}
