package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.navigation.NavController
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.data.ThemedLibraryMatch
import com.dortatra.tv.data.ThemedList

/**
 * Grid cell for one themed list. It shows the list as a ThemeTile with its first match's poster
 * and its match count.
 */
class ThemedCatalogGridItem(
    private val items: List<ThemedList>,
    private val matches: Map<String, List<ThemedLibraryMatch>>,
    private val themes: List<ThemedList>,
    private val firstFocus: FocusRequester,
    private val nav: NavController,
    private val playlistId: String,
    private val focusedThemeIdState: MutableState<String?>
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override operator fun invoke(LazyVerticalGrid: LazyGridItemScope, index: Int, `$composer`: Composer, `$changed`: Int) {
        sourceInformation(`$composer`, "C464@19670L22:LazyGridDsl.kt#7791vq")
        var `$dirty` = `$changed`
        // In the change flags, mask 6 covers the scope argument and 48 covers the index. The
        // values 4 and 32 mean changed; 2 and 16 mean unchanged.
        if ((`$changed` and 6) == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(LazyVerticalGrid)) 4 else 2
        }
        if ((`$changed` and 48) == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(index)) 32 else 16
        }
        // The cell is skipped only when both arguments are unchanged (the 147 mask gives 146) and
        // the composer allows skipping.
        if (`$dirty` and 147 != 146 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    699646206,
                    `$dirty`,
                    -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)"
                )
            }
            val tl = items[index]
            `$composer`.startReplaceGroup(787191883)
            // A theme with no entry in matches gets a null poster and a count of 0.
            val sources = matches[tl.id] ?: emptyList()
            // rank is the position in themes, not in items. A list missing from themes gets -1 and
            // so never receives firstFocus.
            val rank = themes.indexOf(tl)
            val poster = sources.firstOrNull()?.poster
            val matchCount = sources.size
            val tileMod = if (rank == 0) Modifier.focusRequester(firstFocus) else Modifier
            `$composer`.startReplaceGroup(1687975214)
            val `f$v$iv$iv` = `$composer`.changedInstance(tl)
            var tileMod2 = `$composer`.rememberedValue()
            // The focus callback is rebuilt only when tl changes, so it always records the id of
            // the list now in this cell.
            if (`f$v$iv$iv` || tileMod2 === Composer.Companion.Empty) {
                val `value$iv$iv` = ThemeFocusCallback(tl, focusedThemeIdState)
                `$composer`.updateRememberedValue(`value$iv$iv`)
                tileMod2 = `value$iv$iv`
            }
            `$composer`.endReplaceGroup()
            `$composer`.startReplaceGroup(1687978109)
            // The click handler is rebuilt when nav, playlistId or tl changes, so navigation never
            // uses stale values.
            val `f$v$iv$iv2` = `$composer`.changedInstance(nav) or `$composer`.changed(playlistId) or `$composer`.changedInstance(tl)
            var collectionRouteId = `$composer`.rememberedValue()
            if (`f$v$iv$iv2` || collectionRouteId === Composer.Companion.Empty) {
                val `value$iv$iv2` = object : () -> Unit {
                    override operator fun invoke() {
                        if (PlayerBuilder.isDevChannel()) {
                            // Title and subtitle are URI-encoded so that spaces, "&" or "?" in
                            // them cannot break the route's query parameters.
                            nav.navigate("cloudai/$playlistId?q=" + Uri.encode(tl.title + " — " + tl.subtitle) + "&title=" + Uri.encode(tl.title))
                        } else {
                            nav.navigate("themedetail/$playlistId/${tl.id}")
                        }
                    }
                }
                `$composer`.updateRememberedValue(`value$iv$iv2`)
                collectionRouteId = `value$iv$iv2`
            }
            `$composer`.endReplaceGroup()
            val onFocused = tileMod2 as Function0<Unit>
            val onClick = collectionRouteId as Function0<Unit>
            ThemeTile(
                tl,
                poster,
                matchCount,
                tileMod,
                onFocused,
                onClick,
                `$composer`,
                0
            )
            `$composer`.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
