/*
 * Builds the phone's themed hubs (Hallmark, True Crime and Sports) on one generic MobileHub.
 * MobileHub loads a catalog once, shows a spinner meanwhile, and then shows either a failure
 * message or a LazyColumn filled by the caller's content. Each hub adds a hero banner from
 * MobileHubHero and one MobileHubRail per rail; a rail gets a see-all tile only when it reports
 * more titles than it carries. The rows and their keys come from item-content objects that map an
 * index to a composable. A family search screen debounces the typed query before calling
 * CloudApi.familySearch and shows the matches in a three-column grid.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.SportsPlayer
import com.dortatra.tv.ui.rememberSportsPlayer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

/**
 * These accents colour each hub's spinner, hero wash, eyebrow line and rail badges.
 */
private val HallmarkGold = Color(0xFFFBBF24)
private val TrueCrimeRed = Color(0xFFEF4444)
private val SportsGreen = Color(0xFF22C55E)

/**
 * A themed hub: its name (and a search button when it has a search), then [content] over the
 * catalog [load] gives, or a message when it gives none.
 */
@Composable
private fun <T : Any> MobileHub(title: String, accent: Color, onSearch: (() -> Unit)?, load: suspend () -> T?, content: LazyListScope.(T) -> Unit) {
    // The catalog is null both while loading and after a failure; the separate loading flag tells
    // the two apart.
    var catalog by remember { mutableStateOf<T?>(null) }
    var loading by remember { mutableStateOf(true) }
    // Keyed on Unit, the load runs once each time the hub enters composition. Any exception it
    // throws becomes null, which leads to the "isn't available" message.
    LaunchedEffect(Unit) {
        catalog = runCatching { load() }.getOrNull()
        loading = false
    }
    Column(Modifier.fillMaxSize().background(bgBlack)) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 12.dp, top = 10.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
            // The search button exists only when the hub supplies onSearch; its icon's description
            // names the hub.
            if (onSearch != null) Box(Modifier.size(38.dp).clip(CircleShape).background(Color(0xFF1B2740)).clickable(onClick = onSearch), contentAlignment = Alignment.Center) {
                Icon(Icons.Default.Search, "Search $title", tint = Color(0xFFCBD5E1), modifier = Modifier.size(19.dp))
            }
        }
        // Copying the delegated state into a local val lets the else branch use it as non-null.
        val cat = catalog
        when {
            // Loading is checked first, so the failure text never flashes before the load has
            // finished.
            loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = accent) }
            cat == null -> Box(Modifier.fillMaxSize(), Alignment.Center) { Text("$title isn't available right now.", color = textSecondary, fontSize = 15.sp) }
            else -> LazyColumn(contentPadding = PaddingValues(bottom = 28.dp), verticalArrangement = Arrangement.spacedBy(18.dp)) { content(cat) }
        }
    }
}

/** A hub's banner: the first hero backdrop under a dark wash, its line, name and title count. */
@Composable
private fun MobileHubHero(eyebrow: String, title: String, accent: Color, hero: List<CloudApi.Item>, totalUnique: Int) {
    // The banner uses the first hero item that has a backdrop, not simply the first item; it is
    // recomputed only when the hero list changes.
    val art = remember(hero) { hero.firstNotNullOfOrNull { it.backdrop } }
    // Under the image sits the accent at 25% alpha, so a hero with no backdrop still gets a tinted
    // banner.
    Box(Modifier.fillMaxWidth().height(170.dp).background(accent.copy(alpha = 0.25f))) {
        if (art != null) AsyncImage(art, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // The wash darkens from top to bottom so the text laid at the bottom-left stays readable
        // over any art.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color(0x66000000), Color(0xF2000000)))))
        Column(Modifier.align(Alignment.BottomStart).padding(16.dp)) {
            Text(eyebrow, color = accent, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
            Text(title, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Black)
            // A count of zero hides the line rather than showing "0 TITLES".
            if (totalUnique > 0) Text("$totalUnique TITLES", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp)
        }
    }
}

/** A rail's name with its badge, then its posters in [content]. */
@Composable
private fun MobileHubRail(title: String, badge: String?, accent: Color, content: LazyListScope.() -> Unit) {
    Column {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // A null or blank badge is skipped together with its spacer, so the title sits alone.
            if (!badge.isNullOrBlank()) {
                Spacer(Modifier.width(8.dp))
                Text(badge, color = accent, fontSize = 8.sp, fontWeight = FontWeight.Black, letterSpacing = 1.2.sp,
                    modifier = Modifier.clip(RoundedCornerShape(4.dp)).background(accent.copy(alpha = 0.12f)).padding(horizontal = 6.dp, vertical = 2.dp))
            }
        }
        // The caller's content fills a horizontal row with 10dp between posters.
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), content = content)
    }
}

/** "mhallmark/{playlistId}": the Hallmark hub, its franchises after the second rail. */
@Composable
fun MobileHallmarkScreen(nav: NavController, playlistId: String) {
    // The Hallmark hub passes no search action, so its header has no search button.
    MobileHub("Hallmark Favorites", HallmarkGold, null, { CloudApi.hallmark() }) { cat ->
        item(key = "hero") { HallmarkHeroItem(cat).invoke(this) }
        val rails = MobileHallmarkItemContent(cat.rails, nav, playlistId, cat)
        // Each rail is rendered by index through the content object, which also receives the whole
        // catalog.
        itemsIndexed(cat.rails, key = HallmarkRailKey) { i, _ -> rails.invoke(this, i) }
    }
}

@Composable
internal fun MobileHallmarkHero(cat: CloudApi.HallmarkCatalog) {
    // The catalog's christmasMode flag picks the eyebrow line; the title and the colour stay the
    // same.
    MobileHubHero(if (cat.christmasMode) "💛 COUNTDOWN TO CHRISTMAS" else "💛 FEEL-GOOD FAVORITES", "Hallmark Favorites", HallmarkGold, cat.hero, cat.totalUnique)
}

@Composable
internal fun MobileHallmarkRow(rail: CloudApi.FamilyRail, nav: NavController, playlistId: String) {
    MobileHubRail(rail.title, rail.badge, HallmarkGold) {
        val posters = HallmarkRowItemContent(rail.items, nav, playlistId)
        itemsIndexed(rail.items, key = HallmarkRowKey) { i, _ -> posters.invoke(this, i) }
        // The see-all tile appears only when the rail's count exceeds the items sent. Example:
        // count 40 with 20 items adds the tile; count 20 with 20 items does not.
        if (rail.count > rail.items.size) item(key = "seeall-tile") { HallmarkRowSeeAllItem(nav, playlistId, rail).invoke(this) }
    }
}

@Composable
internal fun MobileHallmarkFranchises(franchises: List<CloudApi.HallmarkFranchise>, nav: NavController, playlistId: String) {
    // The franchise rail has no badge and always uses the Hallmark gold.
    MobileHubRail("Franchises", null, HallmarkGold) {
        val tiles = HallmarkFranchisesItemContent(franchises, nav, playlistId)
        itemsIndexed(franchises, key = HallmarkFranchiseKey) { i, _ -> tiles.invoke(this, i) }
    }
}

/** "mtruecrime/{playlistId}": the True Crime hub with its search. */
@Composable
fun MobileTrueCrimeScreen(nav: NavController, playlistId: String) {
    // The search action navigates to the True Crime search route for this playlist.
    MobileHub("True Crime", TrueCrimeRed, { nav.navigate("mtruecrimesearch/$playlistId") }, { CloudApi.trueCrime() }) { cat ->
        item(key = "hero") { MobileTrueCrimeCatalogHero(cat)(this) }
        val rails = MobileTrueCrimeRailItemContent(cat.rails, nav, playlistId)
        // The rails are keyed by MobileTrueCrimeRailKey and rendered by index through the shared
        // content object.
        itemsIndexed(cat.rails, key = MobileTrueCrimeRailKey) { i, _ -> rails(this, i) }
    }
}

@Composable
internal fun MobileTrueCrimeHero(hero: List<CloudApi.Item>, totalUnique: Int) {
    MobileHubHero("🔎 REAL CASES · REAL PEOPLE", "True Crime", TrueCrimeRed, hero, totalUnique)
}

@Composable
internal fun MobileTrueCrimeRow(rail: CloudApi.TrueCrimeRail, nav: NavController, playlistId: String) {
    MobileHubRail(rail.title, rail.badge, TrueCrimeRed) {
        val posters = MobileTrueCrimeRowItemContent(rail.items, nav, playlistId)
        itemsIndexed(rail.items, key = MobileTrueCrimeRowItemKey) { i, _ -> posters(this, i) }
        // This is the same see-all rule as the other hubs: count greater than the number of items
        // carried.
        if (rail.count > rail.items.size) item(key = "seeall-tile") { MobileTrueCrimeRailSeeAll(nav, playlistId, rail)(this) }
    }
}

/** "msports/{playlistId}": the sports replays, each playing through [SportsPlayer]. */
@Composable
fun MobileSportsScreen(nav: NavController, playlistId: String) {
    // The player is remembered outside MobileHub, so it is created once for the screen and handed
    // to every rail to play items through.
    val player = rememberSportsPlayer(nav, playlistId, mobile = true)
    MobileHub("Sports", SportsGreen, null, { CloudApi.sports() }) { cat ->
        item(key = "hero") { with(MobileSportsHeroItem(cat)) { Content() } }
        val rails = MobileSportsScreenRailItem(cat.rails, nav, playlistId, player)
        // The lambda given for the key joins the rail id and its index. Example: a rail with id
        // "nfl" at index 2 gives "nfl-2", so two rails sharing an id still get different keys.
        items(cat.rails.size, key = MobileSportsScreenIndexedKey({ i, r -> "${r.id}-$i" }, cat.rails)) { i -> with(rails) { Content(i) } }
    }
}

@Composable
internal fun MobileSportsHero(cat: CloudApi.SportsCatalog) {
    MobileHubHero("🏆 REPLAYS & HIGHLIGHTS", "Sports", SportsGreen, cat.hero, cat.totalUnique)
}

@Composable
internal fun MobileSportsRow(rail: CloudApi.FamilyRail, nav: NavController, playlistId: String, onPlay: (CloudApi.Item) -> Unit) {
    // Sports rails hand their posters onPlay instead of a navigation target, so a tap plays the
    // item.
    MobileHubRail(rail.title, rail.badge, SportsGreen) {
        val posters = MobileSportsRowPosterItem(rail.items, onPlay)
        itemsIndexed(rail.items, key = MobileSportsRowKey) { i, _ -> with(posters) { Content(i) } }
        // The see-all tile is added under the same count rule as the posters' rail.
        if (rail.count > rail.items.size) item(key = "seeall-tile") { with(MobileSportsRowSeeAllItem(nav, playlistId, rail)) { Content() } }
    }
}

/** "mfamilysearch/{playlistId}": the family hub's titles by name, each opening its cloud detail. */
@Composable
fun MobileFamilySearchScreen(nav: NavController, playlistId: String) {
    var query by remember { mutableStateOf("") }
    var results by remember { mutableStateOf<List<CloudApi.Item>?>(null) }
    // Each change of the query cancels the run still waiting in the delay, so only a query left
    // alone for 300ms reaches the server.
    LaunchedEffect(query) {
        val q = query.trim()
        // Below two characters after trimming, results go back to null, which shows the prompt
        // rather than an empty-results message.
        if (q.length < 2) { results = null; return@LaunchedEffect }
        delay(300)
        // A CancellationException is rethrown so that a superseded search stops instead of writing
        // an empty list; any other failure shows as no matches.
        results = runCatching { CloudApi.familySearch(q) }
            .getOrElse { if (it is CancellationException) throw it else emptyList() }
    }
    Column(Modifier.fillMaxSize().background(bgBlack).padding(12.dp)) {
        OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), singleLine = true,
            placeholder = { Text("Search Family Favorites", color = Color.White.copy(alpha = 0.45f)) },
            colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White))
        val found = results
        when {
            // Null means no search has run for the current text, which is distinct from a search
            // that found nothing.
            found == null -> Text("Type at least 2 letters to search.", color = Color(0xFF64748B), fontSize = 14.sp, modifier = Modifier.padding(16.dp))
            found.isEmpty() -> Text("Nothing matches \"${query.trim()}\".", color = textSecondary, fontSize = 14.sp, modifier = Modifier.padding(16.dp))
            else -> LazyVerticalGrid(GridCells.Fixed(3), contentPadding = PaddingValues(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The grid has three fixed columns; the content object turns an index into a cloud
                // card that opens that title's detail.
                val content = MobileCloudGridItemContent(found, nav, playlistId)
                // The key joins tmdbId and index, so a title returned twice still gets distinct
                // keys.
                items(found.size, key = { "${found[it].tmdbId}-$it" }) { content(this, it) }
            }
        }
    }
}
