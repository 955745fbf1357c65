/*
 * Renders a phone detail screen for one series of a playlist: a hero banner, a season selector,
 * episode rows with watch progress, and a link to request missing content. The main composable
 * starts two effects keyed on its arguments. One loads the series' episodes on the IO dispatcher
 * and picks the season to open on. The other fetches TMDB data, whose IMDb id chooses the backdrop
 * image. A lifecycle observer bumps a counter on each resume so watch states are rebuilt, and
 * tapping an episode calls stageEpisodeChain for the player's Up Next before playback starts.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import com.dortatra.tv.ui.screens.stageEpisodeChain
import coil.compose.AsyncImage
import com.dortatra.tv.data.EpisodeWatchedStore
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.RpdbService
import com.dortatra.tv.data.TmdbTv
import com.dortatra.tv.ui.requests.RequestContentSheet
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

@Composable
fun MobileSeriesDetailScreen(
    nav: NavController,
    playlistId: String,
    seriesId: String,
    seriesName: String,
    posterUrl: String?,
) {
    val context = LocalContext.current
    // Keyed on playlistId, so the lookup runs again only when the id changes, not on every
    // recomposition. A null result makes the episode load stop at once and leaves the
    // empty-seasons message.
    val playlist = remember(playlistId) { PlaylistStore.find(context, playlistId) }

    // Episode-watch progress for the episode rows; re-read on every resume.
    var progressTick by remember { mutableStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new owner gets a fresh observer; onDispose removes the observer so
    // the old lifecycle stops bumping this composition's counter.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) progressTick++
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Starts true so the spinner shows from the first frame, before the load effect has run.
    var loading by remember { mutableStateOf(true) }
    // Kept as a State holder, not only a delegated var, because SeasonRowContent receives the
    // holder itself rather than a snapshot of the list.
    val xtreamSeasonKeysState = remember { mutableStateOf<List<String>>(emptyList()) }
    var xtreamSeasonKeys by xtreamSeasonKeysState
    var episodesBySeason by remember { mutableStateOf<Map<String, List<com.dortatra.tv.data.XtreamEpisode>>>(emptyMap()) }
    // Also passed as a holder to the season row; any value stored here becomes activeSeason, which
    // selects currentEpisodes below.
    val activeSeasonState = remember { mutableStateOf<String?>(null) }
    var activeSeason by activeSeasonState
    var tmdbTv by remember { mutableStateOf<TmdbTv?>(null) }
    var showRequestModal by remember { mutableStateOf(false) }

    // Built once episodes are known (and refreshed on each resume while the detail is open).
    val episodeWatchStates = remember(progressTick, episodesBySeason) {
        EpisodeWatchedStore.watchStates(context, episodesBySeason)
    }

    // Xtream series episodes, loaded on IO.
    LaunchedEffect(playlistId, seriesId) {
        if (playlist == null) {
            loading = false
            return@LaunchedEffect
        }
        val info = runCatching { withContext(Dispatchers.IO) { loadSeriesInfo(playlist, seriesId, seriesName = seriesName) } }.getOrNull()
        val eps = info?.episodes ?: emptyMap()
        // Keys are sorted by their numeric value. Keys that are not numbers map to null, which
        // compareBy puts first. For example, "10","2","1" become "1","2","10", where a plain
        // string sort would give "1","10","2".
        val keys = eps.keys.sortedWith(compareBy { it.toIntOrNull() })
        xtreamSeasonKeys = keys
        episodesBySeason = eps
        // Open on the season holding the farthest-played episode; first season otherwise.
        val leftOffSeason = EpisodeWatchedStore.leftOffSeason(context, eps)
        // The left-off season is an Int matched against each key's parsed number, so "3" matches
        // 3. With no match this falls back to the first sorted key, and with no keys at all
        // activeSeason stays null.
        activeSeason = keys.firstOrNull { it.toIntOrNull() == leftOffSeason } ?: keys.firstOrNull()
        // Cleared last, so the list leaves the spinner only after the keys, episodes and active
        // season are all set.
        loading = false
    }

    // TMDB lookup by series name, used for the backdrop's IMDb id.
    LaunchedEffect(seriesName) {
        // Only a success writes the state. A failure leaves tmdbTv null, so there is no IMDb id
        // and the hero falls back to the poster.
        runCatching { withContext(Dispatchers.IO) { loadTmdbTv(seriesName) } }.onSuccess { tmdbTv = it }
    }

    val currentSeasonKey = activeSeason
    // Empty when no season is active or the key is missing from the map; the episode rows are then
    // skipped, while the request row still shows.
    val currentEpisodes = currentSeasonKey?.let { episodesBySeason[it] } ?: emptyList()
    val seriesDetail = tmdbTv

    val tvImdbId = seriesDetail?.external_ids?.imdb_id
    val heroUrl = RpdbService.backgroundUrl(tvImdbId)
    // Starts true when there is no hero URL. Because it is keyed on tvImdbId, it resets when TMDB
    // later supplies an id, so the new backdrop gets a fresh attempt.
    var heroErrored by remember(tvImdbId) { mutableStateOf(heroUrl.isNullOrBlank()) }
    // The poster is used while the hero URL is blank or after its image failed. If posterUrl is
    // also null, displayHero is null and the banner draws only its background and title.
    val displayHero: String? = if (heroErrored || heroUrl.isNullOrBlank()) posterUrl else heroUrl

    Box(modifier = Modifier.fillMaxSize().background(bgBlack)) {

        LazyColumn(modifier = Modifier.fillMaxSize()) {

            // Hero banner
            item {
                HeroBanner(
                    heroUrl = displayHero,
                    onHeroError = { heroErrored = true },
                    seriesName = seriesName,
                )
            }

            // Exactly one of three branches is emitted: the spinner, the empty message, or the
            // season content.
            if (loading) {
                item { LoadingState() }
            } else if (xtreamSeasonKeys.isEmpty()) {
                item { EmptySeasonsState() }
            } else {
                // Season selector — only when ≥2 seasons
                if (xtreamSeasonKeys.size > 1) {
                    // SeasonRowContent returns a function that is then invoked with this item's
                    // scope as its receiver.
                    item { SeasonRowContent(xtreamSeasonKeysState, activeSeasonState)(this) }
                } else {
                    item { Spacer(modifier = Modifier.height(16.dp)) }
                }

                // Episode rows
                if (currentEpisodes.isNotEmpty()) {
                    // Keying by episode id keeps each row's identity across recompositions and
                    // season switches. Ids must be unique within the list, because LazyColumn
                    // rejects duplicate keys.
                    items(currentEpisodes, key = { it.id }) { episode ->
                        EpisodeItem(
                            episode = episode,
                            watchStates = episodeWatchStates,
                            playlist = playlist,
                            seriesName = seriesName,
                            currentSeasonKey = currentSeasonKey,
                            controller = nav,
                            playlistId = playlistId,
                            onPlayMobile = null,
                            seriesPosterUrl = posterUrl,
                            episodesBySeason = episodesBySeason,
                        )
                    }
                }

                // Can't find your series? — request it.
                item { RequestRow { showRequestModal = true } }

                item { BottomSpacer() }
            }
        }

        // Back button — overlay top-left (translucent pill).
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(12.dp)
                .size(40.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color(0xCC000000))
                .clickable { nav.popBackStack() },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.White,
            )
        }
    }

    // Request modal — can't-find-your-series flow (series kind).
    if (showRequestModal) {
        // Every callback clears showRequestModal first, so the sheet closes before any navigation
        // happens.
        RequestContentSheet(
            kind = "series",
            title = seriesName,
            year = currentSeasonKey?.let { "Season $it" }.orEmpty(),
            poster = "",
            requestPlaylistId = playlistId,
            onClose = { showRequestModal = false },
            onSeeRequests = {
                showRequestModal = false
                nav.navigate("mrequests/$playlistId")
            },
            onWatchNow = { entry ->
                showRequestModal = false
                if (entry.kind == "series") {
                    // Only series entries navigate, through mobileSeriesRoute with the entry's id
                    // as text; other kinds just close the sheet.
                    nav.navigate(mobileSeriesRoute(playlistId, entry.seriesId.toString(), entry.title, entry.poster))
                }
            },
        )
    }
}

/**
 * The active chip uses a translucent cyan background with cyan text, and inactive chips use a
 * faint white background; the caller decides which chip is active and what onClick does.
 */
@Composable
internal fun SeasonChip(
    label: String,
    isActive: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(
                if (isActive) cyan.copy(alpha = 0.24f)
                else Color(0x18FFFFFF)
            )
            .clickable { onClick() }
            .padding(horizontal = 14.dp, vertical = 8.dp),
    ) {
        Text(
            text = label,
            color = if (isActive) cyan else Color(0xFFE5E7EB),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp,
        )
    }
}

/**
 * A null watchState means no dimming, no progress bar and no status line: the row shows only the
 * episode's own info.
 */
@Composable
private fun EpisodeRow(
    episode: com.dortatra.tv.data.XtreamEpisode,
    watchState: com.dortatra.tv.data.EpisodeWatchedStore.EpisodeWatchState? = null,
    onPlay: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xFF0A1220))
            .clickable { onPlay() }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 16:9 thumb.
        Box(
            modifier = Modifier
                .size(width = 92.dp, height = 54.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(Color(0xFF1F2937)),
            contentAlignment = Alignment.Center,
        ) {
            // When there is no image URL, the thumbnail shows the episode number instead, for
            // example "E4".
            val imgUrl = episode.info?.movie_image
            if (!imgUrl.isNullOrBlank()) {
                AsyncImage(
                    model = imgUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Text(
                    text = "E${episode.episode_num}",
                    color = textSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Black,
                )
            }
            // Watched: dim the thumb.
            if (watchState?.watched == true) {
                // Dark overlay on finished episodes; the play glyph below is drawn after it, so
                // the glyph stays bright.
                Box(modifier = Modifier.matchParentSize().background(Color(0x66000000)))
            }
            // Center play glyph.
            Icon(
                imageVector = Icons.Default.PlayArrow,
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center).size(28.dp),
                tint = Color.White,
            )
            // Bottom progress bar for partly watched episodes.
            if (watchState != null && !watchState.watched && watchState.ratio > 0f) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(3.dp)
                        .background(Color(0x4DFFFFFF)),
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(watchState.ratio.coerceIn(0f, 1f))
                            .fillMaxHeight()
                            .background(cyan),
                    )
                }
            }
        }

        Spacer(modifier = Modifier.width(12.dp))

        // weight(1f) lets the text take all the width left after the 92dp thumbnail and the 12dp
        // spacer.
        Column(modifier = Modifier.weight(1f)) {
            // A blank title shows as "Untitled", for example "E3 · Untitled".
            Text(
                text = "E${episode.episode_num} · ${episode.title.ifBlank { "Untitled" }}",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // "✓ Watched" when done, otherwise minutes left (marked when this is the left-off episode).
            if (watchState?.watched == true) {
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = "✓ Watched",
                    color = cyan,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
            } else if (watchState != null && watchState.minutesLeft > 0) {
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = if (watchState.leftOffHere) "Left off here · ${watchState.minutesLeft}m left"
                    else "${watchState.minutesLeft}m left",
                    color = cyan,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            val plot = episode.info?.plot
            if (!plot.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = plot,
                    color = textSecondary,
                    fontSize = 11.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 14.sp,
                )
            }
            val duration = episode.info?.duration
            if (!duration.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = duration,
                    color = cyan,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

/** The series screen's route; [MobileApp] reads it back. */
fun mobileSeriesRoute(playlistId: String, seriesId: String, title: String, poster: String?): String =
    "mseries/${Uri.encode(playlistId)}/${Uri.encode(seriesId)}/${Uri.encode(title)}?poster=${Uri.encode(poster.orEmpty())}"

@Composable
private fun HeroBanner(heroUrl: String?, onHeroError: () -> Unit, seriesName: String) {
    // Fixed at 220dp high, with content aligned to the bottom start, so the title sits at the
    // lower left over the image.
    Box(Modifier.fillMaxWidth().height(220.dp).background(Color(0xFF0A1220)), contentAlignment = Alignment.BottomStart) {
        if (heroUrl != null) {
            // onError reports back to the screen, which sets heroErrored and switches to the
            // poster. If the poster also fails, the flag is already set and nothing more changes.
            AsyncImage(heroUrl, seriesName, Modifier.fillMaxSize(), contentScale = ContentScale.Crop, onError = { onHeroError() })
        }
        // The dark overlay is layered between the image and the title to keep the white text
        // readable on bright backdrops.
        Box(Modifier.matchParentSize().background(Color(0x66000000)))
        Text(seriesName, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
    }
}

@Composable
private fun LoadingState() {
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = cyan) }
}

@Composable
private fun EmptySeasonsState() {
    // Also shown when the playlist is missing or the load failed, because both cases leave the
    // season keys empty.
    Text("No episodes found for this series.", color = textSecondary, fontSize = 14.sp, modifier = Modifier.padding(16.dp))
}

/** An episode row that plays the episode with [onPlayMobile], or on the phone player by default. */
@Composable
private fun EpisodeItem(
    episode: com.dortatra.tv.data.XtreamEpisode,
    watchStates: Map<Int, com.dortatra.tv.data.EpisodeWatchedStore.EpisodeWatchState>,
    playlist: com.dortatra.tv.data.Playlist?,
    seriesName: String,
    currentSeasonKey: String?,
    controller: NavController,
    playlistId: String,
    onPlayMobile: (() -> Unit)?,
    seriesPosterUrl: String?,
    episodesBySeason: Map<String, List<com.dortatra.tv.data.XtreamEpisode>>,
) {
    Box(Modifier.padding(horizontal = 16.dp)) {
        EpisodeRow(
            episode = episode,
            watchState = episode.id.toIntOrNull()?.let { watchStates[it] },
            onPlay = {
                // The player's Up Next goes on along the series' episodes.
                playlist?.let { stageEpisodeChain(it, seriesName, episodesBySeason, episode) }
                (onPlayMobile ?: PlayEpisodeAction(playlist, episode, seriesName, currentSeasonKey, controller, playlistId, seriesPosterUrl.orEmpty()))()
            },
        )
    }
}

@Composable
private fun RequestRow(onClick: () -> Unit) {
    Text(
        "Can't find an episode? Request it", color = cyan, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
    )
}

@Composable
private fun BottomSpacer() {
    // Leaves 32dp after the last row, so the list does not end flush with the screen edge.
    Spacer(Modifier.height(32.dp))
}
