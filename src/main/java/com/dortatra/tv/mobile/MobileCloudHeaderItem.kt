/*
 * Draws a full-width header row for a lazy list: a bold title chosen by isTv, a small caption,
 * then a round search button at the right. Tapping the button navigates to a search route built
 * from playlistId and mediaType.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

private class MobileCloudHeaderItem(
    private val isTv: Boolean,
    private val nav: NavController,
    private val playlistId: String,
    private val mediaType: String,
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(if (isTv) "Series" else "Movies", color = Color.White,
                fontSize = 24.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(8.dp))
            Text("☁ streamed on demand", color = Color(0xFF64748B), fontSize = 12.sp)
            // The weighted spacer takes all leftover width, so the search button stays at the
            // row's right end whatever the title length.
            Spacer(Modifier.weight(1f))
            Box(
                Modifier.size(38.dp).clip(RoundedCornerShape(19.dp))
                    .background(Color(0xFF1B2740))
                    .clickable {
                        // For example, playlistId "p1" and mediaType "tv" give
                        // "mcloudsearch/p1?type=tv", with the values inserted as they are.
                        nav.navigate("mcloudsearch/$playlistId?type=$mediaType")
                    },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Default.Search,
                    contentDescription = if (isTv) "Search series" else "Search movies",
                    tint = Color(0xFFCBD5E1),
                    modifier = Modifier.size(19.dp),
                )
            }
        }
    }
}
