/*
 * Shows one cloud title: it loads the detail and the recommendations once for each mediaType and
 * tmdbId, keeps the chosen season and its sorted episodes in state, and reads saved progress for
 * the title and for each episode. TVCloudDetailLazyContent builds the list body from all these
 * states. Playing goes from resolveAndPlay to startDetailPlay, which sets the shared resolving
 * flag, clears resolveError and launches CloudPlay.start with the result, error and cancel
 * handlers. While resolving is true an overlay covers the screen, and the last resolve error stays
 * at the bottom left. The hero, cast, season chips and episode rows all use the focus-aware
 * DetailButton look or a similar one.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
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
import com.dortatra.tv.ui.screens.home.rememberResumeCount
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.surfaceNavy
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * "clouddetail/{playlistId}/{mediaType}/{tmdbId}": a cloud title with its play, quality and My
 * List controls, its cast, a show's seasons and episodes and titles like it. [title], [poster] and
 * [backdrop] stand in while the detail loads.
 */
@Composable
fun TVCloudDetailScreen(nav: NavController, playlistId: String, mediaType: String, tmdbId: Int, title: String = "", poster: String? = null, backdrop: String? = null) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Null while loading and also when the catalog has no such title; loadError is what tells
    // these two apart.
    val detail = remember { mutableStateOf<CloudApi.Detail?>(null) }
    var loadError by remember { mutableStateOf<String?>(null) }
    val heroFocused = remember { mutableStateOf(false) }
    // Read from the store once, at first composition; it is not read again if the list changes
    // somewhere else while this screen is shown.
    val inList = remember { mutableStateOf(CloudListStore.all(ctx).any { it.mediaType == mediaType && it.tmdbId == tmdbId }) }
    // Starts from the saved default quality; cycling it in the hero changes only this state.
    val quality = remember { mutableStateOf(CloudPrefs.defaultQuality(ctx)) }
    val resolving = remember { mutableStateOf(false) }
    val resolveError = remember { mutableStateOf<String?>(null) }
    val resolveMsg = remember { mutableStateOf<String?>(null) }
    // Stays null until the detail arrives, then becomes the first season's number, or null if
    // there are no seasons.
    val selectedSeason = remember { mutableStateOf<Int?>(null) }
    val episodes = remember { mutableStateOf(emptyList<CloudApi.Episode>()) }
    val recs = remember { mutableStateOf(emptyList<CloudApi.Item>()) }
    // Keyed on the title, so opening another title cancels this load and starts a new one.
    LaunchedEffect(mediaType, tmdbId) {
        // A thrown error and a null detail both end in loadError, and the error's message is used
        // when it has one; on success the first season is chosen.
        runCatching { CloudApi.detail(mediaType, tmdbId) }
            .onSuccess { d -> detail.value = d; if (d == null) loadError = "This title isn't in the catalog." else selectedSeason.value = d.seasons.firstOrNull()?.number }
            .onFailure { loadError = it.message ?: "Could not load this title" }
        // Runs only after the detail call; a failing recommendations call leaves an empty list.
        recs.value = runCatching { CloudApi.recommendations(mediaType, tmdbId) }.getOrDefault(emptyList())
    }
    // Reruns when the detail arrives or the season changes; if no season matches selectedSeason,
    // the episode list is empty.
    LaunchedEffect(detail.value, selectedSeason.value) {
        episodes.value = detail.value?.seasons?.firstOrNull { it.number == selectedSeason.value }?.episodes.orEmpty().sortedWith(CloudEpisodeNumberComparator)
    }
    val resumes = rememberResumeCount()
    // The entry for the whole title has a null season and episode; it is read again whenever the
    // resume count changes.
    val movieEntry = remember(resumes) { CloudProgressStore.get(ctx, CloudProgressStore.keyFor(mediaType, tmdbId, null, null)) }
    // Maps episode number to its saved entry for the selected season. Changing the season changes
    // episodes.value, and that change triggers the re-read.
    val epEntries = remember(resumes, episodes.value) {
        episodes.value.associate { it.number to CloudProgressStore.get(ctx, CloudProgressStore.keyFor(mediaType, tmdbId, selectedSeason.value, it.number)) }
    }

    Box(Modifier.fillMaxSize().background(bgBlack)) {
        val d = detail.value
        // Until the detail loads, the passed title (or "Loading…") is shown, followed by the error
        // or "Loading…".
        if (d == null) {
            Column(Modifier.padding(48.dp)) {
                Text(title.ifBlank { "Loading…" }, color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Black)
                Text(loadError ?: "Loading…", color = textSecondary)
            }
        } else {
            LazyColumn(
                contentPadding = PaddingValues(start = 48.dp, end = 48.dp, top = 28.dp, bottom = 48.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                content = TVCloudDetailLazyContent(d, mediaType, heroFocused, movieEntry, inList, ctx, scope, tmdbId, nav, playlistId, quality,
                    resolving, resolveError, resolveMsg, detail, selectedSeason, episodes, epEntries, recs),
            )
        }
        // Drawn after the list, so it covers it and takes the view while a stream is being found.
        if (resolving.value) {
            Box(Modifier.fillMaxSize().background(Color(0xCC000000)), contentAlignment = Alignment.Center) {
                // A null or blank progress message falls back to the generic text.
                Text(resolveMsg.value?.ifBlank { null } ?: "Finding a stream…", color = Color.White, fontSize = 18.sp)
            }
        }
        // Stays on screen until the next startDetailPlay clears it.
        resolveError.value?.let { Text(it, color = Color(0xFFEF4444), modifier = Modifier.align(Alignment.BottomStart).padding(24.dp)) }
    }
}

/**
 * Finds a stream for the title (a show's [season] and [episode]) through [CloudPlay] and, past the
 * camera-copy check, plays it from [resume] ms on the TV player.
 */
internal fun resolveAndPlay(
    scope: CoroutineScope, resolving: MutableState<Boolean>, resolveError: MutableState<String?>, resolveMsg: MutableState<String?>,
    mediaType: String, tmdbId: Int, quality: MutableState<String>, detail: MutableState<CloudApi.Detail?>, nav: NavController,
    playlistId: String, season: Int?, episode: Int?, resume: Long,
) {
    // Builds the three handlers from the screen's states and passes them on. The resume position
    // reaches only the result handler, because the request itself carries just a flag.
    startDetailPlay(
        scope, resolving, resolveError, quality, detail, mediaType, tmdbId, season, episode, resume,
        TVCloudDetailPlayResultHandler(resume, resolving, detail, mediaType, tmdbId, season, episode, nav, playlistId),
        TVCloudDetailPlayErrorHandler(resolving, resolveError, resolveMsg),
        TVCloudDetailPlayCancelHandler(resolving, resolveMsg),
    )
}

/**
 * Asks [CloudPlay] for a stream of a detail's title (a show's [season] and [episode]) at the chosen
 * quality, unless one is already being found; [onOk], [onError] and [onCancel] say what follows.
 */
internal fun startDetailPlay(
    scope: CoroutineScope, resolving: MutableState<Boolean>, resolveError: MutableState<String?>, quality: MutableState<String>,
    detail: MutableState<CloudApi.Detail?>, mediaType: String, tmdbId: Int, season: Int?, episode: Int?, resume: Long,
    onOk: (CloudApi.PlayResult) -> Unit, onError: (String) -> Unit, onCancel: () -> Unit,
) {
    // Ignores a second press while a resolve is running. Resetting the flag is left to the
    // handlers, which receive the same state.
    if (resolving.value) return
    resolving.value = true
    resolveError.value = null
    // Read before launching, so the request uses the detail as it was at the click; with no detail
    // the title is empty and there are no images.
    val item = detail.value?.item
    scope.launch {
        // A quality of "auto" is sent as null, and resume is true only for a position above 0,
        // e.g. 0 ms means "play from the start".
        CloudPlay.start(
            CloudPlay.Request(
                mediaType = mediaType, tmdbId = tmdbId, title = item?.title.orEmpty(), season = season, episode = episode,
                quality = quality.value.takeIf { it != "auto" }, poster = item?.poster, backdrop = item?.backdrop, resume = resume > 0,
            ),
            onOk = onOk, onError = onError, onCancel = onCancel,
        )
    }
}

/** A detail's hero: backdrop, title and facts, then Play (or Resume), the quality and My List. */
@Composable
internal fun CloudDetailHero(
    detail: CloudApi.Detail, mediaType: String, quality: String, onQualityChange: (String) -> Unit,
    movieEntry: CloudProgressStore.Entry?, inList: Boolean, onToggleInList: () -> Unit, onPlay: () -> Unit,
) {
    val item = detail.item
    Box(Modifier.fillMaxWidth().height(300.dp).clip(RoundedCornerShape(12.dp)).background(surfaceNavy)) {
        (item.backdrop ?: item.poster)?.let {
            // Uses the backdrop if there is one, else the poster, else no image; 0.35 alpha keeps
            // the text above it readable.
            SubcomposeAsyncImage(it, null, Modifier.fillMaxSize().alpha(0.35f), contentScale = ContentScale.Crop, loading = heroBackdropLoading, error = heroBackdropError)
        }
        Column(Modifier.align(Alignment.BottomStart).padding(24.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(item.title, color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Black)
            // Blank parts are dropped and a rating of 0 is left out: year "2021", type "movie",
            // rating 7.5 give "2021 · Movie · ★ 7.5".
            Text(listOf(item.year, item.contentType.replaceFirstChar { it.uppercase() }, item.rating.takeIf { it > 0 }?.let { "★ $it" }).filterNot { it.isNullOrBlank() }.joinToString(" · "),
                color = textSecondary, fontSize = 14.sp)
            // Capped at three lines so the buttons stay inside the 300 dp hero.
            if (item.description.isNotBlank()) Text(item.description, color = Color(0xDDFFFFFF), fontSize = 14.sp, maxLines = 3)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Shows have no Play button here; their episodes are played from the episode rows.
                // Resume shows only when the whole-title entry is in progress.
                if (mediaType != "tv") DetailButton(if (movieEntry?.isInProgress == true) "▶ Resume" else "▶ Play", onPlay)
                // Each press moves to the next quality from CloudPrefs.next and reports it through
                // onQualityChange.
                DetailButton("Quality: ${CloudPrefs.label(quality)}") { onQualityChange(CloudPrefs.next(quality)) }
                DetailButton(if (inList) "✓ In My List" else "+ My List", onToggleInList)
            }
        }
    }
}

@Composable
private fun DetailButton(label: String, onClick: () -> Unit) {
    // Local focus state swaps the text and pill colours.
    var focused by remember { mutableStateOf(false) }
    // Clip and background come before padding, so the padding sits inside the pill. onFocusChanged
    // is placed before clickableWithEnter so it sees that element's focus.
    Text(label, color = if (focused) Color.Black else Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold,
        modifier = Modifier.clip(RoundedCornerShape(50)).background(if (focused) cyan else Color(0x33FFFFFF))
            .onFocusChanged { focused = it.isFocused }.clickableWithEnter(onClick).padding(horizontal = 18.dp, vertical = 10.dp))
}

/** The cast, a card each; a card picks its member. */
@Composable
internal fun CloudCastRow(crew: List<CloudApi.CastMember>, onPick: (CloudApi.CastMember) -> Unit) {
    Column {
        Text("Cast", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 10.dp))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // CloudCastItemContent returns a lambda, which is called here with the row's item
            // scope.
            items(crew.size) { i -> CloudCastItemContent(crew[i], onPick)(this) }
        }
    }
}

@Composable
internal fun CloudCastCard(c: CloudApi.CastMember, onClick: () -> Unit) = DetailButton(c.name, onClick)

/** The season chips of a show. */
@Composable
internal fun TVCloudSeasonsRow(d: CloudApi.Detail, selectedSeason: MutableState<Int?>) {
    // SeasonRow supplies the row's content, built from the detail and the selected-season state.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp), content = SeasonRow(d, selectedSeason))
}

@Composable
internal fun CloudSeasonChip(label: String, selected: Boolean, onClick: () -> Unit) = DetailButton(if (selected) "● $label" else label, onClick)

/** An episode: its number and title, how much of it was watched; a click plays it. */
@Composable
internal fun CloudEpisodeRow(episode: CloudApi.Episode, entry: CloudProgressStore.Entry?, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    // An unfocused row keeps a 0 dp transparent border, so focusing only recolours it and changes
    // no layout.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(surfaceNavy)
            .border(if (focused) 2.dp else 0.dp, if (focused) cyan else Color.Transparent, RoundedCornerShape(10.dp))
            .onFocusChanged { focused = it.isFocused }.clickableWithEnter(onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the title fill the width and pushes the progress bar to the end.
        Text("E${episode.number} · ${episode.title}", color = Color.White, fontSize = 15.sp, modifier = Modifier.weight(1f))
        // Only in-progress entries get a bar: a ratio of 0.25 fills 20 dp of the 80 dp track.
        entry?.takeIf { it.isInProgress }?.let {
            Box(Modifier.width(80.dp).height(4.dp).background(Color(0x55FFFFFF))) { Box(Modifier.fillMaxWidth(it.ratio).height(4.dp).background(cyan)) }
        }
    }
}

/** Titles like this one; a card opens its detail. */
@Composable
internal fun CloudRecsRail(items: List<CloudApi.Item>, onOpen: (CloudApi.Item) -> Unit) {
    Column {
        Text("More like this", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 10.dp))
        // The card lambda is made once for this composition and called for each index below.
        val card = RecsItemContent(items, onOpen)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // Each card's key comes from CloudRecKey with its index and item, so cards keep their
            // identity when the list changes.
            items(items.size, key = { CloudRecKey(it, items[it]) }) { i -> card(this, i) }
        }
    }
}

@Composable
internal fun CloudRecCard(item: CloudApi.Item, onClick: () -> Unit) = CloudPosterCard(item, onClick = onClick)
