/*
 * Shows a person's filmography: a hero card with photo, counts, facts and bio above a three-column
 * poster grid of their credits, split into Movies and Series tabs. One LaunchedEffect keyed on
 * personId primes the library, loads and sorts the credits, picks the opening tab and clears
 * loading, then fetches the person's details for the hero. Four remembered states (loading,
 * credits, detail, tab) drive the whole layout, and the tab only filters the already loaded list.
 * The helpers below build the hero, the pills and tabs, a single credit card and the shared year
 * lookup.
 */
package com.dortatra.tv.mobile

import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.dortatra.tv.data.TmdbService
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary

private val Cyan = cyan

/**
 * Person filmography screen: a hero card (photo, movie/series stat pills, facts, bio) over a poster grid of the
 * person's credits, split into Movies and Series tabs.
 */
@Composable
fun MobilePersonScreen(
    nav: NavController,
    playlistId: String,
    personId: Int,
    personName: String,
) {
    // Starts true so the first frame shows the spinner rather than the "No credits found" message
    // while nothing has loaded yet.
    var loading by remember { mutableStateOf(true) }
    var credits by remember { mutableStateOf<List<TmdbService.PersonCredit>>(emptyList()) }
    var detail by remember { mutableStateOf<TmdbService.PersonDetail?>(null) }
    // Holds a media_type value, "movie" or "tv", compared by equality against each credit, so a
    // credit with any other media_type is counted in neither tab and never shown.
    var tab by remember { mutableStateOf("movie") }

    val ctx = LocalContext.current
    // Keyed only on personId: opening another person reruns the whole load and resets loading and
    // the tab, while a recomposition with the same id does not refetch.
    LaunchedEffect(personId) {
        loading = true
        // A credit the account holds opens as its own: the library is matched in memory.
        primeLibrary(ctx, playlistId)
        // A failed fetch becomes an empty list and so the "No credits found" message. Sorting is
        // newest year first, then higher popularity; Kotlin orders a null year below any number,
        // so undated credits go last, e.g. (2021, 5), (null, 9), (2021, 9) sorts to (2021, 9),
        // (2021, 5), (null, 9).
        credits = runCatching { TmdbService.personFilmography(personId) }.getOrElse { emptyList() }
            .sortedWith(compareByDescending<TmdbService.PersonCredit> { creditYear(it) }.thenByDescending { it.popularity })
        // Opens on whichever type has more credits, and a tie goes to movies: 3 series against 3
        // movies opens Movies, 4 against 3 opens Series.
        tab = if (credits.count { it.media_type == "tv" } > credits.count { it.media_type == "movie" }) "tv" else "movie"
        // Cleared before the detail request, so the grid appears as soon as credits exist and the
        // hero first draws with null detail (initials, no facts or bio), then recomposes when
        // detail arrives.
        loading = false
        detail = runCatching { TmdbService.personDetail(personId) }.getOrNull() // header extras, never blocks the grid
    }

    // Recomputed on every recomposition from the current credits and tab, so switching tabs needs
    // no refetch.
    val movieCount = credits.count { it.media_type == "movie" }
    val tvCount = credits.count { it.media_type == "tv" }
    val shown = credits.filter { it.media_type == tab }

    Column(
        Modifier
            .fillMaxSize()
            .background(bgBlack)
            .statusBarsPadding(),
    ) {
        // ── Header bar ───────────────────────────────────────────────────────────────────────────────────────
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 36dp circular back button that pops the navigation back stack.
            Box(
                Modifier.size(36.dp).clip(CircleShape).background(Color(0x22FFFFFF)).clickable { nav.popBackStack() },
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Filled.ArrowBack, "Back", Modifier.size(18.dp), tint = Color.White) }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text("FILMOGRAPHY", color = Cyan, fontSize = 9.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
                Text(personName, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Black, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }

        // ── Tabs ─────────────────────────────────────────────────────────────────────────────────────────────
        Row(
            Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each tab shows its full count even when not selected; clicking only changes tab,
            // which changes the shown filter.
            PersonTab("Movies", movieCount, tab == "movie") { tab = "movie" }
            PersonTab("Series", tvCount, tab == "tv") { tab = "tv" }
        }

        when {
            // Order matters: the spinner wins while loading, the whole-screen empty message
            // appears only when no credits loaded at all, and any non-empty list shows the grid
            // even if the current tab has none.
            loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = Cyan) }
            credits.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                Text("No credits found for $personName.", color = textSecondary, fontSize = 14.sp)
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The hero spans maxLineSpan, all three columns, and keeps a fixed key so it is
                // not re-created as the cells below change.
                item(key = "person-hero", span = { GridItemSpan(maxLineSpan) }) {
                    MobilePersonHero(
                        name = personName,
                        detail = detail,
                        movieCount = movieCount,
                        tvCount = tvCount,
                        backdrop = TmdbService.img(credits.firstOrNull { !it.backdrop_path.isNullOrBlank() }?.backdrop_path, "w780"),
                    )
                }
                // The per-tab empty message sits inside the grid, so the hero and the other tab's
                // count stay visible.
                if (shown.isEmpty()) {
                    item(key = "person-empty", span = { GridItemSpan(maxLineSpan) }) {
                        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f), Alignment.Center) {
                            Text(
                                if (tab == "movie") "No movies in this filmography." else "No series in this filmography.",
                                color = textSecondary,
                                fontSize = 13.5.sp,
                            )
                        }
                    }
                }
                // Built from the same shown list whose indices the grid passes back, so the index
                // given to credit always points into that list.
                val credit = MobilePersonItemContent(shown, nav, playlistId)
                // Lazy grid keys must be unique; adding the index keeps keys distinct even when
                // the same credit id appears more than once in the list.
                itemsIndexed(shown, key = { i, c -> "${c.media_type}-$i-${c.id}" }) { i, _ -> credit(this, i) }
            }
        }
    }
}

/**
 * Fixed-height 184dp card drawn in three layers: an optional blurred backdrop, a darkening
 * gradient, then a row with the portrait and the text column.
 */
@Composable
private fun MobilePersonHero(
    name: String,
    detail: TmdbService.PersonDetail?,
    movieCount: Int,
    tvCount: Int,
    backdrop: String?,
) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(184.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF0C1424))
            .clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        if (!backdrop.isNullOrBlank()) {
            AsyncImage(
                backdrop, null,
                modifier = Modifier.fillMaxSize().graphicsLayer { renderEffect = BlurEffect(10f, 10f, TileMode.Decal) },
                contentScale = ContentScale.Crop,
            )
        }
        // Near-opaque on the left fading to translucent on the right, so the portrait and text
        // side reads clearly over the blurred image.
        Box(
            Modifier.fillMaxSize().background(
                Brush.horizontalGradient(
                    0f to Color(0xF00B1220),
                    0.7f to Color(0xC00B1220),
                    1f to Color(0x660B1220),
                ),
            ),
        )
        Row(
            Modifier.fillMaxSize().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Null until detail has loaded or when it has no profile path, which leads to the
            // initials fallback below.
            val photo = TmdbService.img(detail?.profile_path, "w342")
            Box(
                Modifier
                    .height(160.dp)
                    .width(107.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFF16203A))
                    .border(1.dp, Color(0x22FFFFFF), RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center,
            ) {
                if (!photo.isNullOrBlank()) {
                    AsyncImage(photo, name, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                } else {
                    // First letters of the first two space-separated words, uppercased: "ab cd ef"
                    // gives "AC". Empty pieces from doubled spaces have no first char and are
                    // dropped by mapNotNull.
                    val initials = name.split(" ").mapNotNull { it.firstOrNull() }.take(2).joinToString("").uppercase()
                    Text(initials, color = textSecondary, fontSize = 24.sp, fontWeight = FontWeight.Black)
                }
            }
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    name, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black,
                    lineHeight = 24.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(6.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    StatPill("$movieCount MOVIES")
                    StatPill("$tvCount SERIES")
                }
                // facts returns "" for null detail, so the spacer and line are skipped until the
                // detail loads.
                val factLine = facts(detail)
                if (factLine.isNotBlank()) {
                    Spacer(Modifier.height(6.dp))
                    Text(factLine, color = Color(0xFFCBD5E1), fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
                // Collapses every whitespace run, newlines included, into one space so paragraph
                // breaks do not waste the three available lines.
                val bio = detail?.biography?.replace(Regex("\\s+"), " ")?.trim().orEmpty()
                if (bio.isNotBlank()) {
                    Spacer(Modifier.height(6.dp))
                    Text(bio, color = Color(0xFFE2E8F0), fontSize = 11.sp, lineHeight = 15.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}

/**
 * Joins up to three parts with " · ": the department (Acting shown as "Actor"), a life span or
 * birth year, and the birthplace, skipping blank or missing ones. A birthday of "1920-04-02" with
 * deathday "1990-…" gives "1920–1990", and without a deathday gives "Born 1920". If the birthday's
 * first four characters are not a number, the death year is dropped too.
 */
private fun facts(d: TmdbService.PersonDetail?): String {
    if (d == null) return ""
    val parts = buildList {
        d.known_for_department?.takeIf { it.isNotBlank() }?.let { add(if (it == "Acting") "Actor" else it) }
        d.birthday?.take(4)?.toIntOrNull()?.let { b ->
            add(d.deathday?.take(4)?.toIntOrNull()?.let { dd -> "$b–$dd" } ?: "Born $b")
        }
        d.place_of_birth?.takeIf { it.isNotBlank() }?.let { add(it) }
    }
    return parts.joinToString(" · ")
}

@Composable
private fun StatPill(label: String) {
    // A fully rounded pill with a small cyan dot before an uppercase label.
    Row(
        Modifier.clip(RoundedCornerShape(999.dp)).background(Color(0x26FFFFFF)).padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(5.dp).background(Cyan, CircleShape))
        Spacer(Modifier.width(5.dp))
        Text(label, color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
    }
}

@Composable
private fun PersonTab(label: String, count: Int, selected: Boolean, onClick: () -> Unit) {
    // The selected tab gets a translucent cyan fill, a cyan border and cyan text; an unselected
    // one gets a faint white fill and border.
    Row(
        Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(if (selected) Cyan.copy(alpha = 0.18f) else Color(0x14FFFFFF))
            .border(1.dp, if (selected) Cyan else Color(0x22FFFFFF), RoundedCornerShape(999.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = if (selected) Cyan else Color.White, fontSize = 12.sp, fontWeight = FontWeight.Black)
        Text(count.toString(), color = if (selected) Cyan else textSecondary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
internal fun MobileCreditCard(credit: TmdbService.PersonCredit, onClick: () -> Unit) {
    // Movies carry title and series carry name; a credit with neither shows a dash.
    val title = credit.title ?: credit.name ?: "—"
    Column(Modifier.clickable(onClick = onClick)) {
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xFF16203A)),
            contentAlignment = Alignment.Center,
        ) {
            val poster = TmdbService.img(credit.poster_path, "w342")
            if (!poster.isNullOrBlank()) {
                AsyncImage(poster, title, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                // With no poster, the placeholder shows the title's first character uppercased,
                // which is the dash itself when there is no title.
                Text(title.take(1).uppercase(), color = textSecondary, fontSize = 28.sp, fontWeight = FontWeight.Black)
            }
        }
        Spacer(Modifier.height(5.dp))
        Text(title, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(
            buildString {
                creditYear(credit)?.let { append(it) }
                if (credit.character.isNotBlank()) {
                    if (isNotEmpty()) append(" · ")
                    append(credit.character)
                }
            },
            color = Color(0xFF64748B),
            fontSize = 10.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Prefers release_date and falls back to first_air_date when that is null or blank, then parses
 * the first four characters: "2019-05-01" gives 2019, while text that is not a number gives null.
 * The same result drives both the screen's sort order and each card's subtitle.
 */
internal fun creditYear(c: TmdbService.PersonCredit): Int? =
    (c.release_date?.takeIf { it.isNotBlank() } ?: c.first_air_date?.takeIf { it.isNotBlank() })
        ?.take(4)?.toIntOrNull()
