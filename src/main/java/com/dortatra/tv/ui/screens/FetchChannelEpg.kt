/*
 * Fetches a channel's short EPG by stream ID, using the playlist's host and credentials.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.EpgService
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist

internal suspend fun fetchChannelEpg(pl: Playlist, ch: MediaCard) {
        EpgService.fetchShortEpg(pl.host, pl.username, pl.password, ch.streamId)
    }
