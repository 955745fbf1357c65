package com.dortatra.tv.ui.screens

/** Numeric order for strings that look like numbers: "1"<"2"<"10"<"100", not "1"<"10"<"100". */
object NumericStringComparator : Comparator<String> {
    /**
     * Non-numeric strings map to Int.MAX_VALUE, so they sort last and tie.
     */
    override fun compare(a: String, b: String): Int =
        compareValues(a.toIntOrNull() ?: Int.MAX_VALUE, b.toIntOrNull() ?: Int.MAX_VALUE)
}
