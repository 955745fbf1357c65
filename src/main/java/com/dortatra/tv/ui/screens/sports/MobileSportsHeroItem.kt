/*
 * Feeds the home response's hero slides into the banner. Each tap is handled using either the
 * shared picker state or the list of playable events.
 */
package com.dortatra.tv.ui.screens.sports

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.sports.SportsHomeResponse
import com.dortatra.tv.data.sports.SportsPpvEvent

/** The hero banner section. PPV slides play their live channel directly;
 *  game slides open the game picker. */
internal class MobileSportsHeroItem(
    private val home: SportsHomeResponse?,
    private val pickerGameId: MutableState<Int?>,
    private val playablePpv: List<Pair<SportsPpvEvent, MediaCard>>,
    private val ctx: Context,
    private val nav: NavController,
    private val playlistId: String,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // A null home or a missing hero list gives an empty list, so the banner gets no slides.
        val heroes = home?.hero.orEmpty()
        MobileSportsHero(heroes) { hero ->
            if (hero.kind != "game") {
                // Any kind other than "game" is matched against the playable events by id. If no
                // event shares the hero's id, the tap does nothing.
                playablePpv.firstOrNull { it.first.id == hero.id }?.let { (_, ch) ->
                    playLiveChannel(ctx, nav, playlistId, ch)
                }
            } else pickerGameId.value = hero.id
        }
    }
}
