/*
 * Navigates from a themed list to one of two routes, choosing by PlayerBuilder.isDevChannel() on
 * each click.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.navigation.NavController
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.data.ThemedList

internal class ThemeClick(
    private val nav: NavController,
    private val playlistId: String,
    private val theme: ThemedList
) : Function0<Unit> {

    override fun invoke() {
        if (PlayerBuilder.isDevChannel()) {
            // Title and subtitle are joined and then encoded so that spaces and symbols survive as
            // a query value.
            val q = Uri.encode("${theme.title} — ${theme.subtitle}")
            val titleEnc = Uri.encode(theme.title)
            nav.navigate("mcloudai/$playlistId?q=$q&title=$titleEnc")
        } else {
            nav.navigate("themedetail/$playlistId/${theme.id}")
        }
    }
}
