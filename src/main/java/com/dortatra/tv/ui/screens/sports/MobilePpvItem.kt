/*
 * Draws the pay-per-view row at one index of the playable list. Each event is paired with the card
 * whose channel gets played.
 */
package com.dortatra.tv.ui.screens.sports

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.dortatra.tv.data.EventLog
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.sports.SportsPpvEvent

/** One live-event row; a click logs it and plays the event's channel. */
internal class MobilePpvItem(
    private val playablePpv: List<Pair<SportsPpvEvent, MediaCard>>,
    private val ctx: Context,
    private val nav: NavController,
    private val playlistId: String,
) {
    @Composable
    operator fun invoke(items: LazyItemScope, i: Int) {
        // The index must be within playablePpv. The event drives the row's display, while the card
        // supplies both the logged title and the channel to play.
        val (ev, card) = playablePpv[i]
        MobilePpvRow(ev) {
            EventLog.log("sports", "m-ppv click ${card.title}")
            playLiveChannel(ctx, nav, playlistId, card)
        }
    }
}
