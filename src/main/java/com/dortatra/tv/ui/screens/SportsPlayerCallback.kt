/*
 * Wraps the player as an item callback that passes each given item to player.play.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.SportsPlayer

internal class SportsPlayerCallback(
    private val player: SportsPlayer
) : (CloudApi.Item) -> Unit {
    override fun invoke(item: CloudApi.Item) { player.play(item) }
}
