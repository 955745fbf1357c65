package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.LibraryIndex
import kotlinx.coroutines.CoroutineScope

/** Coroutine block that resolves the library entry for a filmography credit. */
internal fun entryResolver(ph: PersonHit): suspend CoroutineScope.() -> LibraryIndex.Entry? = {
    resolveEntry(ph.credit)
}
