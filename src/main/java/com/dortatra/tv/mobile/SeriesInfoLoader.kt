/*
 * Fetches series details through XtreamApi using the playlist's host and credentials plus the
 * series id and name, and returns only the info part of the result.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.XtreamSeriesInfo

internal suspend fun loadSeriesInfo(
    playlist: Playlist,
    seriesId: String,
    seriesName: String,
): XtreamSeriesInfo {
    return XtreamApi.resolveSeriesInfo(
        host = playlist.host,
        username = playlist.username,
        password = playlist.password,
        seriesId = seriesId,
        seriesName = seriesName,
    ).info
}
