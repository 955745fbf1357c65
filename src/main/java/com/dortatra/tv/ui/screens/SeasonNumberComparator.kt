package com.dortatra.tv.ui.screens

import kotlin.comparisons.compareValues

/**
 * Numbers compare by value ("2" before "10"), and non-numeric strings tie with each other.
 */
class SeasonNumberComparator : Comparator<String> {
    /**
     * Compares season number strings by value; ones that are not numbers sort last.
     */
    override fun compare(a: String, b: String): Int = compareValues(
        a.toIntOrNull() ?: Int.MAX_VALUE,
        b.toIntOrNull() ?: Int.MAX_VALUE,
    )
}
