/*
 * Sorts filmography credits by their popularity, highest first.
 */
package com.dortatra.tv.ui.screens

/** Most popular first. */
internal class PopularityDescending<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Passing b before a reverses the natural order; every element must be a PersonHit.
        return compareValues((b as PersonHit).credit.popularity, (a as PersonHit).credit.popularity)
    }
}
