package com.dortatra.tv.ui.screens.home

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.dortatra.tv.data.CloudListStore
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.LibraryIndex
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.MyListStore
import com.dortatra.tv.data.WatchProgressStore

/** The Continue Watching rows of the home: cloud titles in progress, most recently watched first. */
internal fun loadContinueEntries(ctx: Context): List<ContinueEntry> =
    (CloudProgressStore.recent(ctx).map { ce ->
        val kind = if (ce.mediaType == "tv") "series" else "movie"
        ContinueEntry(WatchProgressStore.Entry(ce.tmdbId, kind, ce.title, ce.poster, ce.positionMs, ce.durationMs, ce.updatedAt), cloud = ce)
    } + WatchProgressStore.recent(ctx).map { ContinueEntry(it) })
        .sortedWith(ContinueEntryByLastWatchedDescending())

/**
 * The Continue Watching entries, read again on each resume (a title left in the player joins
 * them), each filled in with its TMDB details as they arrive.
 */
@Composable
internal fun rememberContinueEntries(): MutableState<List<ContinueEntry>> {
    val ctx = LocalContext.current
    val resumes = rememberResumeCount()
    val entries = remember(resumes) { mutableStateOf(loadContinueEntries(ctx)) }
    entries.value.forEach { e ->
        key(e.cloud?.key ?: "${e.progress.kind}:${e.progress.streamId}") {
            LaunchedEffect(entries) { resolveContinueEntryMetadata(e, entries) }
        }
    }
    return entries
}

/** The account's favourite movies and series (held in the browse grid), read again on each resume. */
@Composable
internal fun rememberFavourites(playlistId: String): List<MediaCard> {
    val ctx = LocalContext.current
    val resumes = rememberResumeCount()
    return remember(resumes, playlistId) {
        LibraryIndex.allEntries
            .filter { MyListStore.isInList(ctx, playlistId, it.kind, if (it.kind == "series") it.seriesId else it.streamId) }
            .map { MediaCard(it.kind, it.streamId, it.seriesId, it.title, it.poster, 0, it.container) }
    }
}

/** The cloud My List entries, read again on each resume, with their backdrops by entry key. */
@Composable
internal fun rememberCloudMyList(): Pair<List<CloudListStore.Entry>, SnapshotStateMap<String, String?>> {
    val ctx = LocalContext.current
    val entries = remember(rememberResumeCount()) { CloudListStore.all(ctx) }
    val backdrops = remember { mutableStateMapOf<String, String?>() }
    entries.forEach { e ->
        val k = "${e.mediaType}:${e.tmdbId}"
        key(k) { LaunchedEffect(Unit) { if (k !in backdrops) loadCloudMyListBackdrop(backdrops, k, e) } }
    }
    return entries to backdrops
}

/** How often the screen has been resumed (its first start counts), for the lists read again then. */
@Composable
internal fun rememberResumeCount(): Int {
    val lifecycleOwner = LocalLifecycleOwner.current
    val resumes = remember { mutableStateOf(0) }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) resumes.value++ }
        lifecycleOwner.lifecycle.addObserver(observer)
        CloudMyListObserverDisposable(lifecycleOwner, observer)
    }
    return resumes.value
}
