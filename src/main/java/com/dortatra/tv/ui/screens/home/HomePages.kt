/*
 * Draws the home pages' tiles: TileGrid lays items out four to a row and turns each one into a
 * PageTile through the caller's title, subtitle and accent functions. Each tile tracks its own
 * focus and draws a white border while focused. The grid's callbacks hand focus gains and clicks
 * back to the caller along with the item they belong to.
 */
package com.dortatra.tv.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dortatra.tv.ui.screens.clickableWithEnter

/** A tile of a home page: its accent colour (a poster over it, where there is one), its name and a line under it. */
@Composable
fun PageTile(title: String, subtitle: String, accent: Color, poster: String?, modifier: Modifier, onFocused: () -> Unit, onClick: () -> Unit) {
    // Local to each tile and only drives the border; the caller learns of focus through onFocused,
    // which fires on gaining focus, not on losing it.
    var focused by remember { mutableStateOf(false) }
    // The clip comes before the background, so the accent fill gets the rounded 10 dp corners; the
    // border reuses the same shape and is 0 dp and transparent when unfocused.
    Box(
        modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(10.dp)).background(accent)
            .border(if (focused) 3.dp else 0.dp, if (focused) Color.White else Color.Transparent, RoundedCornerShape(10.dp))
            .onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocused() }
            .clickableWithEnter(onClick),
    ) {
        // Drawn dimmed over the accent so the colour still shows through; without a poster the
        // tile is plain accent.
        poster?.let { AsyncImage(it, null, Modifier.fillMaxSize().alpha(0.45f), contentScale = ContentScale.Crop) }
        // A dark strip along the bottom keeps the white text readable over any poster; each text
        // is cut to one line.
        Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color(0x8C000000)).padding(10.dp)) {
            Text(title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            Text(subtitle, color = Color(0xDDFFFFFF), fontSize = 12.sp, maxLines = 1)
        }
    }
}

/** A home page's tiles, four to a row; [onFocused] gets the tile that takes focus. */
@Composable
fun <T> TileGrid(items: List<T>, title: (T) -> String, subtitle: (T) -> String, accent: (T) -> Color, onFocused: (T) -> Unit, onClick: (T) -> Unit) {
    LazyVerticalGrid(
        GridCells.Fixed(4),
        contentPadding = PaddingValues(end = 32.dp, bottom = 48.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Grid tiles never get a poster and take a bare Modifier, so each shows only its accent.
        // The lambdas close over the item, so the caller gets the item back rather than the tile.
        items(items) { item -> PageTile(title(item), subtitle(item), accent(item), null, Modifier, { onFocused(item) }, { onClick(item) }) }
    }
}
