package com.dortatra.tv.ui.screens.home

import com.dortatra.tv.data.CloudListStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads one entry's backdrop off the main thread and records the full image URL under key `k`,
// or null when there is no backdrop or the lookup fails.
internal suspend fun loadCloudMyListBackdrop(
    backdrops: androidx.compose.runtime.snapshots.SnapshotStateMap<String, String?>,
    k: String,
    e: CloudListStore.Entry,
) {
    // Failures become null rather than propagating out of the loader.
    val path = runCatching { withContext(Dispatchers.IO) { cloudMyListBackdropPath(e) } }.getOrNull()
    // The key is always written, even as null, marking this lookup as finished.
    backdrops[k] = path?.let { "https://image.tmdb.org/t/p/original$it" }
}
