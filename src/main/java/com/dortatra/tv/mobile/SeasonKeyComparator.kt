package com.dortatra.tv.mobile

// Numeric season keys sort in numeric order; non-numeric keys go last.
private class SeasonKeyComparator : Comparator<String> {
    override fun compare(o1: String, o2: String): Int {
        // Non-numeric keys all map to MAX_VALUE, so they compare equal to each other.
        val leftNumber = o1.toIntOrNull() ?: Int.MAX_VALUE
        val rightNumber = o2.toIntOrNull() ?: Int.MAX_VALUE
        return compareValues(leftNumber, rightNumber)
    }
}
