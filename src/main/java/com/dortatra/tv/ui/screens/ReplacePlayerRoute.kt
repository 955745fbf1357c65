package com.dortatra.tv.ui.screens

import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options that take the player's route off the back stack
 * (popUpTo inclusive) when the new one opens.
 */
internal object ReplacePlayerRoute : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // This is the same template PlayResultNavigator pops, and inclusive also removes the
        // current player.
        builder.popUpTo("player/{playlistId}/{streamUrl}/{channelName}/{isLive}") {
            inclusive = true
        }
    }
}
