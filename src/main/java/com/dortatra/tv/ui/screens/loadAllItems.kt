package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi
import kotlinx.coroutines.delay

/**
 * Loads the full stream list of [effectiveKind] from playlist [p]. A failed or empty result is
 * retried up to three attempts in total, with a 2-second pause between attempts.
 */
internal suspend fun loadAllItems(
    p: Playlist,
    effectiveKind: String,
    loadingAll: MutableState<Boolean>,
    allItems: MutableState<List<MediaCard>>,
) {
    loadingAll.value = true
    var attempt = 1
    while (attempt <= 3) {
        // Any exception is treated like an empty list and leads to another attempt.
        val items = runCatching {
            XtreamApi.getAllStreams(p.host, p.username, p.password, effectiveKind)
        }.getOrDefault(emptyList<MediaCard>())
        if (items.isNotEmpty()) {
            allItems.value = items
            break
        }
        // There is no pause after the third attempt, so at most two 2-second waits occur.
        if (attempt < 3) delay(2000)
        attempt++
    }
    // This is cleared even when all attempts fail, and allItems then keeps its previous value.
    loadingAll.value = false
}
