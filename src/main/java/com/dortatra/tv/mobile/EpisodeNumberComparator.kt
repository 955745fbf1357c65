/*
 * Orders cloud episodes ascending by number. Equal numbers compare as 0, so a stable sort keeps
 * their input order.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal class EpisodeNumberComparator : Comparator<CloudApi.Episode> {
    override fun compare(a: CloudApi.Episode, b: CloudApi.Episode): Int = a.number.compareTo(b.number)
}
