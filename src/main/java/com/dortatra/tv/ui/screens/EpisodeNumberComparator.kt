/*
 * Orders episodes ascending by their episode_num value.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.XtreamEpisode
import kotlin.comparisons.compareValues

class EpisodeNumberComparator : Comparator<XtreamEpisode> {
    /**
     * Equal episode numbers compare as zero, so a stable sort keeps their existing order.
     */
    override fun compare(a: XtreamEpisode, b: XtreamEpisode): Int =
        compareValues(a.episode_num, b.episode_num)
}
