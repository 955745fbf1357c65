/*
 * Shows one cloud catalog title and starts playback from it. A single effect loads
 * CloudApi.detail, and until it arrives the screen shows "Loading…" or the load error. Every play
 * action, whether movie Play, Resume or an episode row, goes through play and then playCloud.
 * playCloud hands the shared resolving, resolveError, quality and detail states to
 * startDetailPlay, along with result, failure and done handlers. While resolving is true, an
 * overlay with Cancel covers the screen. Progress entries are reread whenever the count from
 * rememberResumeCount changes.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudListStore
import com.dortatra.tv.data.CloudPrefs
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.ui.CloudPlay
import com.dortatra.tv.ui.screens.startDetailPlay
import com.dortatra.tv.ui.screens.home.rememberResumeCount
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.CoroutineScope
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

/**
 * "mclouddetail/{playlistId}/{mediaType}/{tmdbId}": a cloud title with Play (or Resume), the
 * quality, My List, its cast and a show's seasons and episodes; play goes through [CloudPlay] and
 * the camera-copy check to the phone player.
 */
@Composable
fun MobileCloudDetailScreen(nav: NavController, playlistId: String, mediaType: String, tmdbId: Int) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val detail = remember { mutableStateOf<CloudApi.Detail?>(null) }
    val loadError = remember { mutableStateOf<String?>(null) }
    // Membership is read from CloudListStore once. After that, the pill follows the value
    // CloudListStore.toggle returns rather than rereading the store.
    val inList = remember { mutableStateOf(CloudListStore.all(ctx).any { it.mediaType == mediaType && it.tmdbId == tmdbId }) }
    // Starts at the stored default quality; every play passes the current value through playCloud.
    val quality = remember { mutableStateOf(CloudPrefs.defaultQuality(ctx)) }
    val resolving = remember { mutableStateOf(false) }
    val resolveError = remember { mutableStateOf<String?>(null) }
    // 1 is used only until detail loads. The first listed season's number then replaces it, so a
    // show whose seasons start at 0 or 2 still opens on a real season.
    val selectedSeason = remember { mutableStateOf(1) }
    // A null detail means the title isn't in the catalog. The state stays null and the message
    // replaces "Loading…". An exception shows its own message or a fallback.
    LaunchedEffect(mediaType, tmdbId) {
        runCatching { CloudApi.detail(mediaType, tmdbId) }
            .onSuccess { d -> detail.value = d; if (d == null) loadError.value = "This title isn't in the catalog." else d.seasons.firstOrNull()?.let { selectedSeason.value = it.number } }
            .onFailure { loadError.value = it.message ?: "Could not load this title" }
    }
    val resumes = rememberResumeCount()
    // A movie's progress key has null season and episode. It is recomputed when the resume count
    // changes, so the Play or Resume choice updates.
    val movieEntry = remember(resumes) { CloudProgressStore.get(ctx, CloudProgressStore.keyFor(mediaType, tmdbId, null, null)) }
    // play captures the scope and all the shared states, so callers give only the season, the
    // episode and a start position. A movie passes null for both season and episode.
    val play = { season: Int?, episode: Int?, resumeMs: Long ->
        playCloud(scope, resolving, resolveError, quality, detail, mediaType, tmdbId, nav, playlistId, season, episode, resumeMs)
    }

    Box(Modifier.fillMaxSize().background(bgBlack)) {
        val d = detail.value
        if (d == null) {
            Text(loadError.value ?: "Loading…", color = textSecondary, modifier = Modifier.padding(20.dp))
        } else {
            // Takes the selected season's episodes, ordered by EpisodeNumberComparator. A season
            // number missing from the list yields no episodes.
            val episodes = d.seasons.firstOrNull { it.number == selectedSeason.value }?.episodes.orEmpty().sortedWith(EpisodeNumberComparator())
            LazyColumn(contentPadding = PaddingValues(bottom = 32.dp)) {
                item { BackdropItemContent(d.item)(this) }
                item {
                    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            d.item.poster?.let {
                                SubcomposeAsyncImage(it, d.item.title, Modifier.width(72.dp).aspectRatio(2f / 3f).clip(RoundedCornerShape(8.dp)),
                                    loading = MobileCloudDetailImageSlots.posterLoading, error = MobileCloudDetailImageSlots.posterError)
                            }
                            Text(d.item.title, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black)
                        }
                        // Blank or null parts are dropped, and the rating is shown only above
                        // zero. With year "2019" and a positive rating R the line reads "2019 · ★
                        // R"; with rating 0 it reads "2019".
                        Text(listOf(d.item.year, d.item.rating.takeIf { it > 0 }?.let { "★ $it" }).filterNot { it.isNullOrBlank() }.joinToString(" · "), color = textSecondary, fontSize = 13.sp)
                        if (d.item.description.isNotBlank()) Text(d.item.description, color = Color(0xDDFFFFFF), fontSize = 13.sp)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Shows (mediaType "tv") get no Play pill here; playback starts from
                            // an episode row.
                            if (mediaType != "tv") {
                                // Resume appears only for an in-progress entry, which is handed to
                                // PlayMovieAction. Otherwise Play starts from 0.
                                val entry = movieEntry?.takeIf { it.isInProgress }
                                if (entry != null) Pill("▶ Resume", true, PlayMovieAction({ ms -> play(null, null, ms) }, entry))
                                else Pill("▶ Play", true) { play(null, null, 0L) }
                            }
                            Pill(if (inList.value) "✓ In My List" else "+ My List", false, ToggleListAction { inList.value = CloudListStore.toggle(ctx, d.item) })
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            CloudPrefs.QUALITIES.forEach { q -> Pill(CloudPrefs.label(q), quality.value == q, QualitySelectAction({ quality.value = it }, q)) }
                        }
                    }
                }
                if (d.cast.isNotEmpty()) item {
                    LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The name is URI-encoded so spaces or slashes stay within one path
                        // segment of the mperson route.
                        items(d.cast, key = { it.id }) { c -> Pill(c.name, false) { nav.navigate("mperson/$playlistId/${c.id}/${Uri.encode(c.name)}") } }
                    }
                }
                if (mediaType == "tv" && d.seasons.isNotEmpty()) {
                    item { LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), content = SeasonRow(d, selectedSeason.value) { selectedSeason.value = it }) }
                    // Keys join season and episode number, so each episode number must be unique
                    // within a season.
                    items(episodes, key = { "e${selectedSeason.value}-${it.number}" }) { ep ->
                        val entry = remember(resumes, selectedSeason.value) { CloudProgressStore.get(ctx, CloudProgressStore.keyFor(mediaType, tmdbId, selectedSeason.value, ep.number)) }
                        Row(
                            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clip(RoundedCornerShape(10.dp)).background(Color(0xFF0F172A))
                                .clickable { play(selectedSeason.value, ep.number, entry?.takeIf { it.isInProgress }?.positionMs ?: 0L) }.padding(12.dp),
                        ) {
                            Text("E${ep.number} · ${ep.title}", color = Color.White, fontSize = 14.sp, modifier = Modifier.weight(1f))
                            if (entry?.isInProgress == true) Text("${entry.minutesLeft}m left", color = cyan, fontSize = 12.sp)
                        }
                    }
                }
            }
        }
        // Drawn after the list in the same Box, so the dimmed "Finding a stream…" layer sits above
        // it. Cancel hands resolving to ResolvingReset.
        if (resolving.value) {
            Column(Modifier.fillMaxSize().background(Color(0xCC000000)), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Finding a stream…", color = Color.White, fontSize = 16.sp)
                Pill("Cancel", false, ResolvingReset(resolving))
            }
        }
        // A resolve error stays pinned at the bottom-left over whatever content is showing.
        resolveError.value?.let { Text(it, color = Color(0xFFEF4444), modifier = Modifier.align(Alignment.BottomStart).padding(20.dp)) }
    }
}

/** A rounded button of the detail; [on] fills it cyan. */
@Composable
private fun Pill(label: String, on: Boolean, onClick: () -> Unit) {
    Text(
        label, color = if (on) Color.Black else Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold,
        modifier = Modifier.clip(RoundedCornerShape(18.dp)).background(if (on) cyan else Color(0xFF1E293B)).clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 8.dp),
    )
}

/** Finds a stream for the title (a show's [season] and [episode]) and plays it from [resumeMs]. */
private fun playCloud(
    scope: CoroutineScope, resolving: MutableState<Boolean>, resolveError: MutableState<String?>, quality: MutableState<String>,
    detail: MutableState<CloudApi.Detail?>, mediaType: String, tmdbId: Int, nav: NavController, playlistId: String,
    season: Int?, episode: Int?, resumeMs: Long,
) {
    // Forwards everything to startDetailPlay. Each handler gets only the states it updates: the
    // result handler also gets nav and the route data, while the failure and done handlers get
    // resolving.
    startDetailPlay(
        scope, resolving, resolveError, quality, detail, mediaType, tmdbId, season, episode, resumeMs,
        PlayResultHandler(resumeMs, resolving, detail, mediaType, tmdbId, season, episode, nav, playlistId),
        PlayResolveFailed(resolving, resolveError), PlayResolveDone(resolving),
    )
}
