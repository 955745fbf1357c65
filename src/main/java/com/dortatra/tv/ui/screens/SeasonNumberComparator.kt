package com.dortatra.tv.ui.screens

import kotlin.comparisons.compareValues

/**
 * Numbers compare by value ("2" before "10"), and non-numeric strings tie with each other.
 */
class SeasonNumberComparator : Comparator<String> {
    /**
     * 按数值比较季号字符串；不是数字的排在最后。
     */
    override fun compare(a: String, b: String): Int = compareValues(
        a.toIntOrNull() ?: Int.MAX_VALUE,
        b.toIntOrNull() ?: Int.MAX_VALUE,
    )
}
