package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.LibraryIndex
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi

internal suspend fun resolveSeriesForTitle(title: String, pl: Playlist): XtreamApi.ResolvedSeries {
    // seriesId comes from the LibraryIndex when it is already indexed; without it, "0" goes
    // and the API gets the title alone.
    val catalogHit = if (LibraryIndex.isPrimed()) {
        LibraryIndex.lookup(title, "series")
    } else null
    // Zero or negative ids are dropped, so resolution falls back to the title with "0".
    val idHint = catalogHit?.seriesId?.takeIf { it > 0 }?.toString()
    return XtreamApi.resolveSeriesInfo(pl.host, pl.username, pl.password, idHint ?: "0", title)
}
