package com.dortatra.tv.ui.screens

import androidx.navigation.NavOptionsBuilder

/**
 * Config de navegação que remove a rota do player do back stack
 * (popUpTo inclusive) ao abrir a nova.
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
