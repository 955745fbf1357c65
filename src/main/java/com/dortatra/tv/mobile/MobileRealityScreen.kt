/*
 * Builds the mobile Reality Series screen. It has a top bar with a search button, then shows a
 * spinner, a message, or a vertical list made of a hero banner and one horizontal rail per catalog
 * rail. The catalog is fetched once through CloudApi.reality() inside a LaunchedEffect, and the
 * remembered catalog, loading and error state decide which of the three branches is drawn. Each
 * rail shows at most RAIL_PREVIEW posters, and adds a see-all tile only when the rail's reported
 * count is larger than the number previewed. Search navigation carries the playlist id in its
 * route.
 */
package com.dortatra.tv.mobile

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.dortatra.tv.data.CloudApi
import java.net.URLEncoder
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

/**
 * Shared accent for the spinner, the hero eyebrow, the rail badge text and the dot in the
 * show-count pill.
 */
private val RealityPink = Color(0xFFEC4899)

/** Items shown on each row's preview LazyRow before "See all". */
private const val RAIL_PREVIEW = 10

/**
 * Mobile "Reality Series" screen (vertical, touch). Fetches
 * `CloudApi.reality()` directly.
 */
@Composable
fun MobileRealityScreen(nav: NavController, playlistId: String) {
    // Holds whatever reality() returned, and stays null until a fetch succeeds with a non-null
    // value.
    var catalog by remember { mutableStateOf<CloudApi.RealityCatalog?>(null) }
    var loading by remember { mutableStateOf(true) }
    // Read only by the empty/message branch below, so it never shows while a non-empty catalog is
    // drawn.
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the fetch runs once when the screen enters composition, and recompositions
    // caused by the state writes below do not start it again.
    LaunchedEffect(Unit) {
        loading = true
        // runCatching routes a thrown exception to onFailure instead of out of the effect. A
        // non-null catalog with zero rails is still stored, but it also sets the fixed unavailable
        // message.
        runCatching { CloudApi.reality() }
            .onSuccess { catalog = it; error = if (it != null && it.rails.isNotEmpty()) null else "Reality Series isn't available right now." }
            .onFailure { error = it.message ?: "Failed to load Reality Series" }
        // Cleared after either outcome, which moves the when below off the spinner branch.
        loading = false
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(bgBlack)
            .statusBarsPadding()
    ) {
        // Top bar: title + search action.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 12.dp, top = 10.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "📺 Reality Series",
                color = Color.White,
                fontSize = 20.sp, fontWeight = FontWeight.Black
            )
            // Takes all the spare width, pushing the search button to the right edge.
            Spacer(Modifier.weight(1f))
            // The route is "mrealitysearch/" followed by the playlistId string exactly as passed
            // in, e.g. "abc" gives "mrealitysearch/abc".
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF1B2740))
                    .clickable { nav.navigate("mrealitysearch/" + playlistId) },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Default.Search,
                    contentDescription = "Search Reality Series",
                    tint = Color(0xFFCBD5E1),
                    modifier = Modifier.size(19.dp)
                )
            }
        }

        when {
            // Checked first, so nothing from the catalog or error state is drawn while the fetch
            // is in progress.
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = RealityPink)
            }
            // One branch covers both a null catalog and a catalog with no rails. It shows the
            // stored error, or the generic text when error is null.
            catalog == null || catalog!!.rails.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(error ?: "Nothing here yet.", color = textSecondary, fontSize = 15.sp)
            }
            else -> {
                // The non-null assertion holds because the branch above already handled null.
                // Copying into a local val gives the item lambdas below one stable reference.
                val c = catalog!!
                LazyColumn(
                    contentPadding = PaddingValues(bottom = 28.dp),
                    verticalArrangement = Arrangement.spacedBy(18.dp)
                ) {
                    // The hero slot is always in the list under a fixed key, but it draws nothing
                    // when hero is empty. The value returned for the catalog is invoked with the
                    // item's scope.
                    item(key = "reality-hero") { if (c.hero.isNotEmpty()) MobileRealityHeroItem(c)(this) }
                    // Built once per LazyColumn content pass, then called for each index.
                    val rails = RealityScreenItemsContent(c.rails, nav, playlistId)
                    // The rail object itself is ignored here. Only the index reaches rails(this,
                    // i), which must line up with c.rails as passed on the line above.
                    itemsIndexed(c.rails, key = MobileRealityRailKey) { i, _ -> rails(this, i) }
                }
            }
        }
    }
}

/** Eyebrow accent + bold headline + tagline + "X shows" pill. */
@Composable
internal fun MobileRealityHero(hero: List<CloudApi.Item>, totalUnique: Int) {
    // Recomputed only when the hero list changes. It takes the first item that has a backdrop,
    // e.g. items with backdrops [null, "u1", "u2"] give "u1". It is null when no item has one.
    val backdrop = remember(hero) { hero.mapNotNull { it.backdrop }.firstOrNull() }
    Box(
        Modifier
            .fillMaxWidth()
            .height(180.dp)
            .background(Color(0xFF0B0308)),
        contentAlignment = Alignment.TopStart
    ) {
        // With no backdrop, only the dark background fill sits under the gradient.
        if (backdrop != null) {
            AsyncImage(
                model = backdrop,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // Overlay whose alpha rises from 0x66 through 0xB3 to 0xF2 down the box, so the white text
        // anchored at the bottom sits on the darkest part.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colorStops = arrayOf(
                            0f to Color(0x66000000),
                            0.55f to Color(0xB3000000),
                            1f to Color(0xF2000000)
                        )
                    )
                )
        )
        // Anchored to the bottom-start of the 180 dp box. The text stacks upward from there as its
        // lines add height.
        Column(
            Modifier
                .align(Alignment.BottomStart)
                .padding(16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "DATING · COMPETITION · DRAMA",
                color = RealityPink,
                fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp
            )
            Spacer(Modifier.height(4.dp))
            Text(
                "Reality Series",
                color = Color.White,
                fontSize = 26.sp, fontWeight = FontWeight.Black
            )
            Spacer(Modifier.height(4.dp))
            // Limited to two lines with an ellipsis, so the column does not grow past the banner
            // height.
            Text(
                "An entire reality streaming service — dating, survival, housewives, competitions & the messiest drama on TV.",
                color = Color(0xFFCBD5E1),
                fontSize = 11.sp, lineHeight = 15.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // The pill and its spacer are skipped when totalUnique is zero or negative.
            if (totalUnique > 0) {
                Spacer(Modifier.height(8.dp))
                Row(
                    Modifier
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color(0x26FFFFFF))
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(Modifier.size(6.dp).background(RealityPink, CircleShape))
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "$totalUnique SHOWS",
                        color = Color.White,
                        fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp
                    )
                }
            }
        }
    }
}

/** Rail title + pink badge label + horizontal preview rail with See-all tile. */
@Composable
internal fun MobileRealityRow(rail: CloudApi.RealityRail, nav: NavController, playlistId: String) {
    // take returns at most RAIL_PREVIEW items: all of a short rail, and an empty list for an empty
    // one.
    val preview = rail.items.take(RAIL_PREVIEW)
    Column(Modifier, verticalArrangement = Arrangement.Top) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(rail.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // A null, empty or whitespace-only badge hides both the chip and its leading spacer.
            val badge = rail.badge?.takeIf { it.isNotBlank() }
            if (badge != null) {
                Spacer(Modifier.width(8.dp))
                Text(
                    badge,
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(Color(0x1FEC4899))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    color = RealityPink,
                    fontSize = 8.sp, fontWeight = FontWeight.Black, letterSpacing = 1.2.sp
                )
            }
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Built once per LazyRow content pass and called with each preview index, so indices
            // always fall within preview.
            val posters = RealityRowItemsContent(preview, nav, playlistId)
            itemsIndexed(preview, key = MobileRealityItemKey) { i, _ -> posters(this, i) }
            // Compares against rail.count rather than items.size. A count of 25 with 10 previewed
            // adds the tile, while a count of 8 with 8 items does not.
            if (rail.count > preview.size) {
                // Invoked with the item scope in the same way as the posters, and placed after
                // them under a fixed key.
                item(key = "seeall-tile") { MobileRealitySeeAllItem(nav, playlistId, rail)(this) }
            }
        }
    }
}
