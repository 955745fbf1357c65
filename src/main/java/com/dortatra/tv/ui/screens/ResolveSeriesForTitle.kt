package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.LibraryIndex
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi

internal suspend fun resolveSeriesForTitle(title: String, pl: Playlist): XtreamApi.ResolvedSeries {
    // seriesId vem do LibraryIndex quando já indexado; sem ele, vai "0"
    // e a API recebe só o título.
    val catalogHit = if (LibraryIndex.isPrimed()) {
        LibraryIndex.lookup(title, "series")
    } else null
    // Zero or negative ids are dropped, so resolution falls back to the title with "0".
    val idHint = catalogHit?.seriesId?.takeIf { it > 0 }?.toString()
    return XtreamApi.resolveSeriesInfo(pl.host, pl.username, pl.password, idHint ?: "0", title)
}
