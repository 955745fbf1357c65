/*
 * Turns a tap on a discovery card into one navigation step, and implements () -> Unit so it can be
 * passed straight in as an onClick. Six themed card types each open their own route. On a dev
 * channel, any other card either switches the host's tab or opens a cloud grid. Otherwise the card
 * opens the browse route for series or movies.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.navigation.NavController
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.ui.screens.home.DiscoveryCard

internal class DiscoveryCardAction(
    private val card: DiscoveryCard,
    private val nav: NavController,
    private val playlistId: String,
    private val onSwitchTab: ((String) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        // Only "series" stays "series"; every other type maps to "movie", so a type of "anime" on
        // a non-dev channel goes to mbrowse/<id>/movie.
        val tabKind = if (card.type == "series") "series" else "movie"
        when {
            card.type == "truecrime" -> nav.navigate("mtruecrime/$playlistId")
            card.type == "foodtravel" -> nav.navigate("mfoodtravel/$playlistId")
            card.type == "reality" -> nav.navigate("mreality/$playlistId")
            card.type == "family" -> nav.navigate("mfamily/$playlistId")
            card.type == "hallmark" -> nav.navigate("mhallmark/$playlistId")
            card.type == "sports" -> nav.navigate("msports/$playlistId")
            // Checked only after the six themed types, so those cards navigate the same way
            // whether or not this is a dev channel.
            PlayerBuilder.isDevChannel() -> {
                if (onSwitchTab != null) {
                    // Tab keys are "series" / "movies"
                    onSwitchTab.invoke(if (tabKind == "series") "series" else "movies")
                } else {
                    // The cloud grid route uses "tv" for series, and the title is URI-encoded so
                    // spaces or '&' in it cannot break the query string.
                    val td = if (tabKind == "series") "tv" else "movie"
                    val encoded = Uri.encode(card.title)
                    nav.navigate("mcloudgrid/$playlistId/$td/latest?title=$encoded&addonKey=")
                }
            }
            else -> nav.navigate("mbrowse/$playlistId/$tabKind")
        }
    }
}
