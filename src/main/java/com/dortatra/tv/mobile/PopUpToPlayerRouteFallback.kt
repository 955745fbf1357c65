/*
 * Navigation option that pops back to the player route pattern inclusively, using
 * PopUpToInclusiveFallback for the pop-up settings.
 */
package com.dortatra.tv.mobile

import androidx.navigation.NavOptionsBuilder

internal class PopUpToPlayerRouteFallback(
    private val playerRoutePattern: String,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(playerRoutePattern, PopUpToInclusiveFallback)
    }
}
