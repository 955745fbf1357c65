package com.dortatra.tv.mobile

import androidx.navigation.NavOptionsBuilder

// Pops the current player entry so the next one replaces it.
internal class PopUpToPlayerRoute(
    private val playerRoutePattern: String,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // Popping inclusively means back skips the previous episode's player.
        builder.popUpTo(playerRoutePattern, PopUpToInclusive)
    }
}
