/*
 * Lays out a discovery hub page as one lazy column: a hero item built from a DiscoveryHeroSpec,
 * then either a single status line or the caller's rails. The caller decides what loading, error
 * and empty mean, and passes the rails as a LazyListScope extension that runs inside the same
 * column. DiscoveryRailRow draws one rail: a header row with an optional badge and subtitle, a
 * lazy row of cards built through the DiscoveryRailItem helpers, and a See All tile when the rail
 * holds more than it shows.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.theme.textSecondary

/**
 * The page of a discovery hub: the hero of [spec] with the hub's search pill, then the hub's
 * [rails]; while [loading], on an [error] or when [empty], a line says so instead.
 */
@Composable
fun TVDiscoveryShell(spec: DiscoveryHeroSpec, loading: Boolean, empty: Boolean, error: String?, onSearch: () -> Unit, rails: LazyListScope.() -> Unit) {
    // The hero and the rails scroll in this one LazyColumn, so the hero scrolls away as the rails
    // are reached. spec.heroBg fills behind everything.
    LazyColumn(Modifier.fillMaxSize().background(spec.heroBg), contentPadding = PaddingValues(bottom = 48.dp), verticalArrangement = Arrangement.spacedBy(24.dp)) {
        item(key = "hero") {
            // The gradient runs from the accent at 35% alpha at the top to heroBg at the bottom,
            // so the hero's foot merges into the page background.
            Box(Modifier.fillMaxWidth().height(260.dp).background(Brush.verticalGradient(listOf(spec.accent.copy(alpha = 0.35f), spec.heroBg)))) {
                // Only the first art URL is used, and with no art the gradient stands alone. The
                // image is drawn at 30% opacity, and the text column comes after it in the Box, so
                // the text draws on top.
                spec.art.firstOrNull()?.let { AsyncImage(it, null, Modifier.fillMaxSize().alpha(0.3f), contentScale = ContentScale.Crop) }
                Column(Modifier.align(Alignment.BottomStart).padding(start = 48.dp, end = 48.dp, bottom = 20.dp)) {
                    Text(spec.eyebrow, color = spec.accent, fontSize = 12.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
                    Text(spec.title, color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Black)
                    Text(spec.blurb, color = Color(0xCCFFFFFF), fontSize = 14.sp, maxLines = 2)
                    Row(Modifier.padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Modifier order matters here: clip and background come before padding, so
                        // the accent pill spans the padding around the label.
                        Text("🔍 Search", color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                            modifier = Modifier.clip(RoundedCornerShape(50)).background(spec.accent).clickableWithEnter(onSearch).padding(horizontal = 16.dp, vertical = 8.dp))
                        // countLabel is optional. When it is null, the row holds only the search
                        // pill.
                        spec.countLabel?.let { Text(it, color = spec.accent, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 1.5.sp) }
                    }
                }
            }
        }
        when {
            // The branches are checked in order, so loading beats an error and an error beats
            // empty. With loading true and error set, only "Loading…" shows. rails() runs only
            // when none of the three applies.
            loading -> item { Text("Loading…", color = textSecondary, modifier = Modifier.padding(start = 48.dp)) }
            error != null -> item { Text(error, color = textSecondary, modifier = Modifier.padding(start = 48.dp)) }
            empty -> item { Text("Nothing here right now.", color = textSecondary, modifier = Modifier.padding(start = 48.dp)) }
            else -> rails()
        }
    }
}

/**
 * One rail of a hub: its title with a [badge] and a [subtitle], the first [items] of the [total]
 * it holds, and a See All tile when it holds more.
 */
@Composable
fun DiscoveryRailRow(
    title: String, badge: String?, subtitle: String?, items: List<CloudApi.Item>, total: Int, accent: Color,
    onSeeAll: () -> Unit, onItem: (CloudApi.Item) -> Unit,
) {
    Column {
        Row(Modifier.padding(start = 48.dp, bottom = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // Both null and blank badges draw nothing, because of isNotBlank.
            badge?.takeIf { it.isNotBlank() }?.let {
                Text(it, color = accent, fontSize = 9.sp, fontWeight = FontWeight.Black, letterSpacing = 1.5.sp,
                    modifier = Modifier.clip(RoundedCornerShape(5.dp)).background(accent.copy(alpha = 0.15f)).padding(horizontal = 7.dp, vertical = 3.dp))
            }
            // The subtitle follows the same rule and is clipped to a single line.
            subtitle?.takeIf { it.isNotBlank() }?.let { Text(it, color = Color(0xFF64748B), fontSize = 12.sp, maxLines = 1) }
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp), contentPadding = PaddingValues(start = 48.dp, end = 24.dp)) {
            // row is called as row(this, i), with the lazy item scope and the index, for each
            // card.
            val row = DiscoveryRailItem(items, onItem)
            // items.size sets the card count. Keys and content types come from helpers given the
            // same list, so they must stay in step with items. Duplicate keys in one lazy row are
            // rejected at runtime.
            items(items.size, key = DiscoveryRailItemKeys(DiscoveryRailKey, items), contentType = DiscoveryRailContentType(items)) { i -> row(this, i) }
            // The See All tile appears only when total exceeds the cards shown: with total 40 and
            // 12 items it is added; with total 12 and 12 items it is not. Its fixed key "seeall"
            // must not clash with any item key.
            if (total > items.size) item(key = "seeall") { DiscoveryRailSeeAll(onSeeAll)(this) }
        }
    }
}
