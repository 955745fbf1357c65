/*
 * Fetches movie or TV metadata for one continue entry on the IO dispatcher and writes it into
 * every matching entry of the shared state list. Entries with a cloud record branch on its
 * mediaType and match by cloud key, while the others branch on effectiveKind, use a search, and
 * match by streamId and kind.
 */
package com.dortatra.tv.ui.screens.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun resolveContinueEntryMetadata(
    shell: ContinueEntry,
    entries: MutableState<List<ContinueEntry>>
) {
    shell.cloud?.let { cloud ->
        if (cloud.mediaType == "tv") {
            // Any exception from the fetch becomes null, so a failed lookup still overwrites tv
            // with null instead of propagating.
            val tv = runCatching {
                withContext(Dispatchers.IO) { fetchTvByTmdbId(cloud) }
            }.getOrNull()
            // entries.value is read again after the suspension, which keeps list changes made
            // meanwhile, and the new list is assigned so Compose observers see the update.
            entries.value = entries.value.map { e ->
                if (e.cloud?.key == cloud.key) e.copy(tv = tv) else e
            }
        } else {
            val movie = runCatching {
                withContext(Dispatchers.IO) { fetchMovieByTmdbId(cloud) }
            }.getOrNull()
            entries.value = entries.value.map { e ->
                if (e.cloud?.key == cloud.key) e.copy(movie = movie) else e
            }
        }
    } ?: run {
        if (shell.effectiveKind == "series") {
            val tv = runCatching {
                withContext(Dispatchers.IO) { searchTvForEntry(shell) }
            }.getOrNull()
            entries.value = entries.value.map { e ->
                if (e.cloud == null &&
                    e.progress.streamId == shell.progress.streamId &&
                    e.progress.kind == shell.progress.kind
                ) {
                    e.copy(tv = tv)
                } else {
                    e
                }
            }
        } else {
            val movie = runCatching {
                withContext(Dispatchers.IO) { searchMovieForEntry(shell) }
            }.getOrNull()
            entries.value = entries.value.map { e ->
                if (e.cloud == null &&
                    e.progress.streamId == shell.progress.streamId &&
                    e.progress.kind == shell.progress.kind
                ) {
                    e.copy(movie = movie)
                } else {
                    e
                }
            }
        }
    }
}
