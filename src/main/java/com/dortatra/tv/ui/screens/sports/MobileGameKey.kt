/*
 * Builds a list item key from the game at index i, so id 7 gives "g-7".
 */
package com.dortatra.tv.ui.screens.sports

import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.sports.SportsGame

internal class MobileGameKey(
    private val playableGames: List<Pair<SportsGame, MediaCard>>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any =
        "g-" + playableGames[i].first.id
}
