/*
 * Moves forward one channel by calling goChannel with step +1, then bumps controlsTick. Playlist,
 * live flag, index and ids are fixed at construction. The channel list, stream URL and title are
 * passed as shared mutable states.
 */
package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist

/** The next channel (zapping). */
internal class NextChannelAction(
    private val playlist: Playlist,
    private val isLive: Boolean,
    private val currentIndex: Int,
    private val ctx: Context,
    private val playlistId: String?,
    private val liveChannels: MutableState<List<MediaCard>>,
    private val currentStreamUrl: MutableState<String>,
    private val currentTitle: MutableState<String>,
    private val controlsTick: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // currentIndex is the value captured when this action was built, so a stale instance steps
        // from that old index.
        goChannel(playlist, isLive, currentIndex, ctx, playlistId, liveChannels, currentStreamUrl, currentTitle, +1)
        controlsTick.value++
    }
}
