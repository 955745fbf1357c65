/*
 * Click handler for a game card. It logs the card title under the sports tag, then writes the
 * game's id into the shared picker state.
 */
package com.dortatra.tv.ui.screens.sports

import androidx.compose.runtime.MutableState

import com.dortatra.tv.data.EventLog
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.sports.SportsGame

internal class GameCardClick(
    private val card: MediaCard,
    private val game: SportsGame,
    private val pickerGameId: MutableState<Int?>,
) : () -> Unit {
    override operator fun invoke(): Unit {
        EventLog.log("sports", "m-card click ${card.title}")
        pickerGameId.value = game.id
    }
}
