/*
 * Supplies the pieces the phone's Home tab builds its pager and hub pages from: the page
 * definition, the chip and tile click handlers (each written as a small function object), and the
 * channel, backdrop and streaming-service tile composables. A chip click launches a pager scroll
 * in a scope the caller owns. Tile clicks either open a card through openMobileCard or navigate by
 * a route string. StreamingServiceClick picks its route when it is tapped, from
 * PlayerBuilder.isDevChannel(), so the same tile leads to a cloud grid on one channel and to the
 * library browse on the other. Apart from each handler's constructor values, nothing here holds
 * state.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.RecentChannelStore
import com.dortatra.tv.ui.screens.home.DiscoveryCard
import com.dortatra.tv.ui.screens.home.StreamingService
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.surfaceElev
import com.dortatra.tv.ui.theme.textSecondary

/** The home hub's pager: each page is a chip above it. */
object MobileHomeScreen {
    /**
     * MobileHomeScreen uses key both as the pager's item key and as the selector of its page
     * branches, so each key must be unique and must match one of those branches; title and accent
     * colour the chip and the page heading.
     */
    data class PageDef(val key: String, val title: String, val accent: Color)
}

/** A chip's click: the pager slides to [page]. */
internal class ScrollPagerToPage(private val scope: CoroutineScope, private val pagerState: PagerState, private val page: Int) : () -> Unit {
    override fun invoke() {
        // animateScrollToPage suspends, so it cannot run inside the click itself; each tap
        // launches its own coroutine in the screen's scope.
        scope.launch { pagerState.animateScrollToPage(page) }
    }
}

/** The channel history's tiles, newest first; none without the account. */
internal fun LazyListScope.recentChannelItems(channelHistory: List<Pair<Int, RecentChannelStore.Meta>>, playlist: Playlist?, nav: NavController, playlistId: String) {
    // Without a playlist no items are emitted at all, so the row stays empty rather than showing
    // tiles that have no account to open against.
    if (playlist == null) return
    // One content object serves every item of the row; it is called with an index into
    // channelHistory.
    val content = HomeHubItemContent(channelHistory, playlist, nav, playlistId)
    // The first value of each pair is the item key, so a store id may appear only once in the
    // history for the lazy list to accept it.
    items(channelHistory.size, key = { channelHistory[it].first }) { content(it) }
}

/** A channel of the history plays again live, and moves to the front of it. */
internal class HomeHubChannelAction(
    private val playlist: Playlist,
    private val storeId: Int,
    private val nav: NavController,
    private val playlistId: String,
    private val meta: RecentChannelStore.Meta,
) : () -> Unit {
    override fun invoke() {
        // The card is built from the stored meta with kind "live", storeId as its stream id and 0
        // for the other two numbers, so the channel opens with its saved name and logo without a
        // lookup.
        openMobileCard(nav, playlist, MediaCard("live", storeId, 0, meta.name, meta.poster, 0))
    }
}

/** A channel of the history: its logo, or its name on a plain tile. */
@Composable
internal fun HubChannelTile(name: String, posterUrl: String?, onClick: () -> Unit) {
    // The fixed 96dp width keeps tiles in a row the same size whatever the length of the name.
    Column(Modifier.width(96.dp).clickable(onClick = onClick)) {
        // The 16:10 frame's elevated background shows while the logo loads, and behind a name when
        // there is no logo.
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 10f).clip(RoundedCornerShape(9.dp)).background(surfaceElev), contentAlignment = Alignment.Center) {
            // With no logo the name appears twice: up to two lines inside the tile and one line as
            // the caption below it.
            if (posterUrl != null) AsyncImage(posterUrl, name, Modifier.fillMaxSize().padding(8.dp))
            else Text(name, color = textSecondary, fontSize = 11.sp, maxLines = 2, modifier = Modifier.padding(6.dp))
        }
        Text(name, color = Color(0xFFCBD5E1), fontSize = 12.sp, maxLines = 1, modifier = Modifier.padding(top = 4.dp))
    }
}

/** A wide card of a page: its backdrop, or its accent colour when it has none, under its name. */
@Composable
internal fun BackdropCard(name: String, tagline: String, imageUrl: String, accent: Color, onClick: () -> Unit) {
    // From the bottom up the layers are the accent at 55% alpha, then the backdrop if there is
    // one, then the gradient caption; the accent alone shows when no image is drawn.
    Box(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).height(110.dp).clip(RoundedCornerShape(14.dp))
            .background(accent.copy(alpha = 0.55f)).clickable(onClick = onClick),
    ) {
        // A blank url skips AsyncImage entirely rather than trying to load it.
        if (imageUrl.isNotBlank()) AsyncImage(imageUrl, name, Modifier.fillMaxSize())
        // The gradient runs from transparent to a mostly opaque black, so the white name and the
        // tagline stay readable over bright backdrops.
        Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xCC000000)))).padding(14.dp)) {
            Text(name, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black)
            Text(tagline, color = Color(0xFFE2E8F0), fontSize = 12.sp, maxLines = 1)
        }
    }
}

/** A discovery hub's card. */
@Composable
internal fun MobileDiscoveryCard(card: DiscoveryCard, onClick: () -> Unit) {
    // The image url passed is always empty, so every discovery card is the cyan wash under its
    // title and the fixed tagline.
    BackdropCard(card.title, "Open the hub", "", cyan, onClick)
}

/** A streaming service's tile in its brand colours. */
@Composable
internal fun SsTile(service: StreamingService, modifier: Modifier, onClick: () -> Unit) {
    // Only the height is fixed here; the caller's modifier sets the width, as in the two-per-row
    // layout of the service pages.
    Box(
        modifier.height(72.dp).clip(RoundedCornerShape(12.dp)).background(Brush.verticalGradient(listOf(service.brandTop, service.brandBottom)))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(service.displayName, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

/** A service opens the library on the account's category of its name; on the dev channel the cloud grid of the provider. */
internal class StreamingServiceClick(
    private val kind: String,
    private val nav: NavController,
    private val playlistId: String,
    private val service: StreamingService,
) : () -> Unit {
    override fun invoke() {
        // The route is chosen on every tap, not when the tile is built.
        if (PlayerBuilder.isDevChannel()) {
            val mediaType = if (kind == "series") "tv" else "movie"
            // A kind of "series" maps to the "tv" media type and any other kind to "movie". The
            // display name is Uri-encoded because it travels as a query value, and a missing cloud
            // key is sent as an empty addonKey. Example: kind "series" with provider id 42 gives
            // "mcloudgrid/{playlistId}/tv/provider_42?title=…&addonKey=".
            nav.navigate("mcloudgrid/$playlistId/$mediaType/provider_${service.tmdbProviderId}?title=${Uri.encode(service.displayName)}&addonKey=${service.cloudProviderKey.orEmpty()}")
        } else {
            val catId = if (kind == "series") service.xtreamSeriesCategoryId else service.xtreamMovieCategoryId
            // When the service has no category for this kind, the route carries no query at all,
            // e.g. "mbrowse/p1/movie"; otherwise "?catId=" and the id are appended.
            nav.navigate("mbrowse/$playlistId/$kind" + (catId?.let { "?catId=$it" } ?: ""))
        }
    }
}
