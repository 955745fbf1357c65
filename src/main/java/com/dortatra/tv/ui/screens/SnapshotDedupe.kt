/*
 * Removes duplicate media cards from a fixed snapshot, keeping the first card for each combination
 * of kind, streamId and seriesId. It then sorts the remaining cards newest first by addedTs and
 * breaks ties by lowercased title.
 */
package com.dortatra.tv.ui.screens

import kotlinx.coroutines.CoroutineScope

internal class SnapshotDedupe(
    private val snapshot: List<com.dortatra.tv.data.MediaCard>,
) {
    suspend operator fun invoke(scope: CoroutineScope): List<com.dortatra.tv.data.MediaCard> {
        val dedup = HashSet<String>()
        val uniq = ArrayList<com.dortatra.tv.data.MediaCard>()
        for (x in snapshot) {
            val k = x.kind + ":" + x.streamId + ":" + x.seriesId
            if (dedup.add(k)) uniq.add(x)
        }
        return uniq.sortedWith(compareByDescending<com.dortatra.tv.data.MediaCard> { it.addedTs }.thenBy { it.title.lowercase() })
    }
}
