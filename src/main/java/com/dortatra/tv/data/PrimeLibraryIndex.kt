package com.dortatra.tv.data

/**
 * Ensure the LibraryIndex is loaded for [playlist] — fetches movies + series
 * from Xtream and builds the matchable index. Cheap no-op if already primed
 * for the same playlist.
 *
 * Returns true if the index has data after this call.
 */
internal suspend fun primeLibraryIndex(playlist: Playlist): Boolean {
    val key = "${playlist.host}|${playlist.username}|${playlist.password}"
    // The early return needs both indexes to be non-empty. A playlist with no movies or no series
    // therefore refetches on every call.
    if (LibraryIndex.primedKey == key && LibraryIndex.movieIdx.isNotEmpty() && LibraryIndex.seriesIdx.isNotEmpty()) {
        return true
    }
    val movies = runCatching {
        XtreamApi.getAllStreams(playlist.host, playlist.username, playlist.password, "movie")
    }.getOrNull() ?: return false
    val series = runCatching {
        XtreamApi.getAllStreams(playlist.host, playlist.username, playlist.password, "series")
    }.getOrNull() ?: return false

    val entries = buildList {
        // Movie entries carry streamId with seriesId 0. Series entries carry the reverse.
        movies.forEach { add(LibraryIndex.Entry("movie", it.streamId, 0, it.title, it.poster, TitleMatcher.extractYear(it.title), it.container)) }
        series.forEach { add(LibraryIndex.Entry("series", 0, it.seriesId, it.title, it.poster, TitleMatcher.extractYear(it.title))) }
    }
    LibraryIndex.allEntries = entries
    LibraryIndex.movieIdx = TitleMatcher.buildIndex(entries.filter { it.kind == "movie" }) { e -> e.title }
    LibraryIndex.seriesIdx = TitleMatcher.buildIndex(entries.filter { it.kind == "series" }) { e -> e.title }
    LibraryIndex.primedKey = key
    return true
}
