/*
 * Sorts cloud episodes in ascending order of their number, using that value's natural ordering.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

/** Orders episodes by number. */
object CloudEpisodeNumberComparator : Comparator<CloudApi.Episode> {
    override fun compare(a: CloudApi.Episode, b: CloudApi.Episode): Int =
        compareValues(a.number, b.number)
}
