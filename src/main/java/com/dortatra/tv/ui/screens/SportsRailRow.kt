/*
 * Builds the parts of the sports replays page: a banner and horizontal rails of events. SportsHero
 * places the first available hero art, faded, over a red-to-black gradient, and writes the title
 * and the total number of events on top. SportsRailRow lays out one rail's items through
 * SportsRailItem, and adds SportsSeeAllTile only when the rail reports more entries than it holds.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.dortatra.tv.data.CloudApi

/** The replays' banner: the first hero event's art behind the count of replays. */
@Composable
internal fun SportsHero(cat: CloudApi.SportsCatalog) {
    // The gradient is the bottom layer, so it still shows when no hero event has art.
    Box(Modifier.fillMaxWidth().height(180.dp).background(Brush.verticalGradient(listOf(sportsRed.copy(alpha = 0.35f), Color.Black)))) {
        // Hero events are checked in order, and the first one with a backdrop, or failing that a
        // poster, supplies the art. For example, if the first event has no art and the second has
        // only a poster, the second event's poster is used at 30% opacity.
        cat.hero.firstNotNullOfOrNull { it.backdrop ?: it.poster }?.let { AsyncImage(it, null, Modifier.fillMaxSize().alpha(0.3f), contentScale = ContentScale.Crop) }
        Column(Modifier.align(Alignment.BottomStart).padding(start = 48.dp, bottom = 16.dp)) {
            Text("🏆 REPLAYS", color = sportsRed, fontSize = 12.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
            Text("Sports Replays", color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Black)
            // The count line is left out when totalUnique is zero.
            if (cat.totalUnique > 0) Text("${cat.totalUnique} EVENTS", color = sportsRed, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 1.5.sp)
        }
    }
}

/** A rail of replays; an event plays through [onPlay], See All opens the rail's grid when it holds more. */
@Composable
internal fun SportsRailRow(rail: CloudApi.FamilyRail, nav: NavController, playlistId: String, onPlay: (CloudApi.Item) -> Unit) {
    Column {
        Text(rail.title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 48.dp, bottom = 10.dp))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp), contentPadding = PaddingValues(start = 48.dp, end = 24.dp)) {
            // Items are placed by index with no keys, and each SportsRailItem receives its index
            // along with the whole list.
            items(rail.items.size) { i -> SportsRailItem(i, rail.items, onPlay) }
            // The tile appears only when the rail holds fewer items than it reports: a count of 40
            // with 20 items adds it, and a count of 20 with 20 items does not.
            if (rail.count > rail.items.size) item { SportsSeeAllTile(nav, playlistId, rail) }
        }
    }
}
