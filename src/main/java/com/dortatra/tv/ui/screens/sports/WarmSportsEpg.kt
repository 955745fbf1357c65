package com.dortatra.tv.ui.screens.sports

import android.content.Context

import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.sports.SportsApi

/** Pre-warm the playlist's EPG when its Sports hub opens.
 *  Best-effort; failures are ignored. */
internal fun warmSportsEpg(context: Context, playlistId: String) {
    runCatching {
        // runCatching is inline, so an unknown playlist id returns from warmSportsEpg without
        // warming anything.
        val p = PlaylistStore.find(context, playlistId) ?: return
        SportsApi.warmEpg(p.host, p.username, p.password)
    }
}
