/*
 * Sorts Xtream episodes in ascending order of episode_num, using that value's natural ordering.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.XtreamEpisode

/** Orders episodes by number. */
object XtreamEpisodeNumberComparator : Comparator<XtreamEpisode> {
    override fun compare(a: XtreamEpisode, b: XtreamEpisode): Int =
        compareValues(a.episode_num, b.episode_num)
}
