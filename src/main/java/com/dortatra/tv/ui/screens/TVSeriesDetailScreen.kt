/*
 * Shows one series of an Xtream account and starts playback of an episode. The screen keeps its
 * data in remembered states. One effect fills the episodes, the series info and the TMDB show
 * through loadSeriesDetails. A second effect, keyed on the TMDB show and the picked season,
 * fetches that season's TMDB detail for episode stills. Seasons and episodes are sorted again on
 * each composition. Picking an episode builds its stream URL, sets the playback title and stages
 * the whole series through stageEpisodeChain before navigating to the player route.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.dortatra.tv.data.EpisodeWatchedStore
import com.dortatra.tv.data.PlaybackMeta
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.NextEpisodeContext
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.TmdbSeasonDetail
import com.dortatra.tv.data.TmdbService
import com.dortatra.tv.data.TmdbTv
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.XtreamEpisode
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.surfaceNavy
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** An Xtream series on the TV: its plot, the season tabs and the episodes of the season picked. */
@Composable
fun TVSeriesDetailScreen(nav: NavController, playlistId: String, seriesId: String, seriesName: String) {
    val ctx = LocalContext.current
    // If no stored playlist has this id the screen draws nothing; the lookup runs again only when
    // the id changes.
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) } ?: return
    // Episodes are keyed by season number as a string; the keys are parsed to Int below for the
    // tabs.
    val episodesBySeason = remember { mutableStateOf<Map<String, List<XtreamEpisode>>>(emptyMap()) }
    val xtreamMeta = remember { mutableStateOf<Map<String, Any>>(emptyMap()) }
    val tmdbTv = remember { mutableStateOf<TmdbTv?>(null) }
    // While this is null no season's episodes show and the TMDB season effect does nothing.
    val selectedSeason = remember { mutableStateOf<Int?>(null) }
    val loading = remember { mutableStateOf(true) }
    val tmdbSeason = remember { mutableStateOf<TmdbSeasonDetail?>(null) }
    // Keyed on seriesId alone, so a new series reloads; the states are handed over and filled by
    // loadSeriesDetails.
    LaunchedEffect(seriesId) { loadSeriesDetails(seriesName, ctx, playlist, seriesId, episodesBySeason, xtreamMeta, tmdbTv, selectedSeason, loading) }
    // Runs again whenever the TMDB show or the season changes and returns early while either is
    // null. A failed fetch is swallowed, so cards fall back to the Xtream image.
    LaunchedEffect(tmdbTv.value, selectedSeason.value) {
        val tv = tmdbTv.value ?: return@LaunchedEffect
        val n = selectedSeason.value ?: return@LaunchedEffect
        runCatching { withContext(Dispatchers.IO) { loadTmdbSeason(tv, n, tmdbSeason) } }
    }
    // Keys that are not numbers are dropped after sorting and their episodes get no tab; keys "1",
    // "2" and "x" give tabs 1 and 2 only.
    val seasons = episodesBySeason.value.keys.sortedWith(NumericStringComparator).mapNotNull { it.toIntOrNull() }
    // The picked season is looked up by its string form. With no season picked, or none of that
    // number, the list is empty.
    val episodes = episodesBySeason.value[selectedSeason.value?.toString()].orEmpty().sortedWith(XtreamEpisodeNumberComparator)
    // Computed again only when the episode map object changes.
    val watchStates = remember(episodesBySeason.value) { EpisodeWatchedStore.watchStates(ctx, episodesBySeason.value) }
    // The Xtream plot wins unless it is missing, not a string or blank; then the TMDB overview is
    // used. With neither, no plot line is drawn.
    val plot = (xtreamMeta.value["plot"] as? String)?.ifBlank { null } ?: tmdbTv.value?.overview

    LazyColumn(Modifier.fillMaxSize().background(bgBlack), contentPadding = PaddingValues(32.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        item {
            Column {
                Text(seriesName, color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
                plot?.let { Text(it, color = textSecondary, fontSize = 15.sp, maxLines = 4, modifier = Modifier.padding(top = 8.dp)) }
                // After loading, an empty tab list shows the no-episodes line, including a map
                // whose keys are all non-numeric.
                if (loading.value) Text("Loading…", color = textSecondary, modifier = Modifier.padding(top = 8.dp))
                else if (seasons.isEmpty()) Text("No episodes found for this series.", color = textSecondary, modifier = Modifier.padding(top = 8.dp))
            }
        }
        // The show's cast from TMDB; a member opens the person's credits.
        tmdbTv.value?.cast?.takeIf { it.isNotEmpty() }?.let { cast ->
            item {
                val member = SeriesCastIndexedContent(cast, nav, playlistId)
                val keyOf = SeriesCastIndexedKey(::castKey, cast)
                // Each cast item is keyed by keyOf, whose result must not be null.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) { items(cast.size, key = { keyOf(it)!! }) { i -> member(this, i) } }
            }
        }
        // A single season gets no tab row; its episodes are listed directly.
        if (seasons.size > 1) {
            item {
                val tab = SeasonTabContent(seasons, selectedSeason)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) { items(seasons.size) { i -> tab(this, i) } }
            }
        }
        // Episode ids serve as list keys, so they must be unique within the season.
        items(episodes, key = { it.id }) { ep ->
            val still = tmdbSeason.value?.episodes?.firstOrNull { it.episode_number == ep.episode_num }
            // Watch states are keyed by numeric id; a non-numeric id has no state and shows as not
            // watched.
            val state = ep.id.toIntOrNull()?.let { watchStates[it] }
            // Image order is the TMDB still at w300, then the Xtream image, then the number
            // placeholder in EpisodeCard.
            EpisodeCard(ep, TmdbService.img(still?.still_path, "w300") ?: ep.info?.movie_image, state?.watched == true) {
                val url = XtreamApi.episodeUrl(playlist.host, playlist.username, playlist.password, ep.id, ep.container_extension)
                // The season comes from the episode, else the picked season; episode 5 of season 2
                // gives "Show · S2E5".
                val title = "$seriesName · S${ep.season ?: selectedSeason.value}E${ep.episode_num}"
                PlaybackMeta.set(PlaybackMeta.Meta(kind = "series", displayTitle = title))
                stageEpisodeChain(playlist, seriesName, episodesBySeason.value, ep)
                // Each segment is encoded so slashes in the URL or title do not split the route.
                nav.navigate("player/${Uri.encode(playlistId)}/${Uri.encode(url)}/${Uri.encode(title)}/false")
            }
        }
    }
}

/** Stages the series' episodes in season and episode order, so the player's Up Next knows what follows [ep]. */
internal fun stageEpisodeChain(playlist: Playlist, seriesName: String, episodesBySeason: Map<String, List<XtreamEpisode>>, ep: XtreamEpisode) {
    // Seasons and episodes use the same comparators as the screen, so the chain runs in the order
    // shown. The season falls back to the key, then 0, and the container falls back to "mp4".
    val all = episodesBySeason.keys.sortedWith(NumericStringComparator).flatMap { season ->
        episodesBySeason.getValue(season).sortedWith(XtreamEpisodeNumberComparator).map { e ->
            NextEpisodeContext.Episode(e.id, e.container_extension ?: "mp4", e.season ?: season.toIntOrNull() ?: 0, e.episode_num, e.title, e.info?.movie_image, e.info?.plot)
        }
    }
    // The start index is found by Xtream id and is -1 when absent. With season "1" of three
    // episodes before season "2", picking S2E1 gives index 3.
    NextEpisodeContext.set(
        NextEpisodeContext.Context(seriesName, playlist.id, playlist.host, playlist.username, playlist.password, all, all.indexOfFirst { it.xtreamId == ep.id }),
    )
}

@Composable
internal fun SeasonTab(seasonNum: Int, selected: Boolean, onClick: () -> Unit) {
    // The category pill is reused with the season number as its id and "Season N" as its label.
    CategoryPill(SidebarEntry(seasonNum.toString(), "Season $seasonNum"), selected, Modifier, onClick)
}

@Composable
private fun EpisodeCard(ep: XtreamEpisode, image: String?, watched: Boolean, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    androidx.compose.foundation.layout.Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(surfaceNavy)
            .border(2.dp, if (focused) cyan else Color.Transparent, RoundedCornerShape(10.dp))
            .onFocusChanged { focused = it.isFocused }.clickableWithEnter(onClick).padding(12.dp),
    ) {
        // The thumbnail takes 18% of the row's width and shows the episode number when there is no
        // image.
        Box(Modifier.padding(end = 16.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFF1F2937)).fillMaxWidth(0.18f).padding(0.dp)) {
            if (image != null) AsyncImage(image, null, Modifier.fillMaxWidth(), contentScale = ContentScale.Crop)
            else Text("E${ep.episode_num}", color = textSecondary, modifier = Modifier.padding(16.dp))
        }
        Column {
            // A blank title shows as "Untitled".
            Text("E${ep.episode_num} · ${ep.title.ifBlank { "Untitled" }}", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            if (watched) Text("✓ Watched", color = cyan, fontSize = 12.sp)
            ep.info?.plot?.let { Text(it, color = textSecondary, fontSize = 13.sp, maxLines = 2) }
        }
    }
}
