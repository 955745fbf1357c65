/*
 * Builds a list item key from the event at index i, so id 12 gives "ppv-12".
 */
package com.dortatra.tv.ui.screens.sports

import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.sports.SportsPpvEvent

internal class PpvItemKey(
    private val playablePpv: List<Pair<SportsPpvEvent, MediaCard>>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any =
        "ppv-" + playablePpv[i].first.id
}
