/*
 * Renders one grid cell for a themed list. It looks up the list by index and derives its poster
 * and match count from the matches map, which is keyed by list id. It then passes these to
 * ThemeTile. Focusing the tile writes the list's id into the shared focused-theme state through
 * ThemeFocusCallback. Clicking the tile navigates to one of two routes, depending on
 * PlayerBuilder.isDevChannel().
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.navigation.NavController
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.data.ThemedLibraryMatch
import com.dortatra.tv.data.ThemedList
import com.dortatra.tv.ui.screens.home.PageTile

class ThemedCatalogGridItem(
    private val items: List<ThemedList>,
    private val matches: Map<String, List<ThemedLibraryMatch>>,
    private val themes: List<ThemedList>,
    private val firstFocus: FocusRequester,
    private val nav: NavController,
    private val playlistId: String,
    private val focusedThemeIdState: MutableState<String?>
) {
    @Composable
    operator fun invoke(LazyVerticalGrid: LazyGridItemScope, index: Int) {
            val tl = items[index]
            // A list with no entry gets an empty list, so its poster is null and its count is 0.
            val sources = matches[tl.id] ?: emptyList()
            // This is the position in the full themes list, found by equality, not the position in
            // items; it is -1 if the list is absent.
            val rank = themes.indexOf(tl)
            val poster = sources.firstOrNull()?.poster
            val matchCount = sources.size
            // Only the theme at themes index 0 receives firstFocus.
            val tileMod = if (rank == 0) Modifier.focusRequester(firstFocus) else Modifier
            val onFocused = remember(tl) { ThemeFocusCallback(tl, focusedThemeIdState) }
            val onClick = remember(nav, playlistId, tl) {
                {
                        if (PlayerBuilder.isDevChannel()) {
                            // For a title "Noir" and subtitle "Rainy cities", q carries "Noir —
                            // Rainy cities" URL-encoded, and title carries "Noir".
                            nav.navigate("cloudai/$playlistId?q=" + Uri.encode(tl.title + " — " + tl.subtitle) + "&title=" + Uri.encode(tl.title))
                        } else {
                            nav.navigate("themedetail/$playlistId/${tl.id}")
                        }
                }
            }
            ThemeTile(
                tl,
                poster,
                matchCount,
                tileMod,
                onFocused,
                onClick,
            )
    }
}

/** A themed list's tile: its accent colour, its first match's poster and how many titles match. */
@Composable
internal fun ThemeTile(tl: ThemedList, poster: String?, matchCount: Int, modifier: Modifier, onFocused: () -> Unit, onClick: () -> Unit) =
    PageTile(tl.title, "$matchCount in your library", tl.accent, poster, modifier, onFocused, onClick)
