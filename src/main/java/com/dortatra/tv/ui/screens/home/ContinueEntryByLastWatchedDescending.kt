/*
 * Orders entries newest first by lastWatchedAt; swapping the arguments also puts a null timestamp
 * last.
 */
package com.dortatra.tv.ui.screens.home

import kotlin.comparisons.compareValues

internal class ContinueEntryByLastWatchedDescending : Comparator<ContinueEntry> {
    override fun compare(a: ContinueEntry, b: ContinueEntry): Int =
        compareValues(b.progress.lastWatchedAt, a.progress.lastWatchedAt)
}
