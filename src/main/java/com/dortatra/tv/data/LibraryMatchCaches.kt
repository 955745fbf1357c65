package com.dortatra.tv.data

import java.util.concurrent.ConcurrentHashMap

/** Library matches of each themed list, by list id; dropped when the library is refreshed. */
object ThemedMatchCache {
    val matches = ConcurrentHashMap<String, List<ThemedLibraryMatch>>()

    fun reset() = matches.clear()
}

/** Library titles of each release year, for the decade rails; dropped when the library is refreshed. */
object DecadeYearMatchCache {
    val byYear = ConcurrentHashMap<Int, List<MediaCard>>()

    fun reset() = byYear.clear()
}
