/*
 * Draws cloud titles as focusable poster cards, and a See All tile that closes a rail of them. The
 * Item overload passes an item's title, poster and backdrop to the full card with no progress, and
 * passes onLongPress on as onLongClick. The full card keeps its own remembered focus flag, which
 * drives its border and caption colour, and it picks one of two click modifiers depending on
 * whether it has a long-press action. CloudSeeAllTile follows the same focus-flag pattern for its
 * background, border and text.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.theme.Cyan
import com.dortatra.tv.ui.theme.SurfaceElev
import com.dortatra.tv.ui.theme.textSecondary

/** A cloud title's poster card; held down (or long-pressed) it calls [onLongPress]. */
@Composable
fun CloudPosterCard(item: CloudApi.Item, modifier: Modifier? = null, onLongPress: (() -> Unit)? = null, onClick: () -> Unit) =
    CloudPosterCard(item.title, item.poster, item.backdrop, null, onClick, onLongPress, modifier = modifier ?: Modifier)

/**
 * A poster card of [width] by [height] with its title under it: the poster (the backdrop where
 * there is none, else the title in its place) and a bar of the [progress] watched.
 */
@Composable
fun CloudPosterCard(
    title: String, poster: String?, backdrop: String?, progress: Float?, onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null, width: Dp = 150.dp, height: Dp = 225.dp, modifier: Modifier = Modifier,
) {
    // The flag is set by onFocusChanged on the outer Column, so the card, caption included, is
    // highlighted as a single unit.
    var focused by remember { mutableStateOf(false) }
    Column(
        modifier.width(width).onFocusChanged { focused = it.isFocused }
            .then(if (onLongClick != null) Modifier.clickableWithEnterAndLongPress(onClick, onLongClick) else Modifier.clickableWithEnter(onClick)),
    ) {
        // Clipping before the background keeps the SurfaceElev fill inside the rounded corners,
        // and when the card is not focused the border width drops to 0dp.
        Box(
            Modifier.size(width, height).clip(RoundedCornerShape(10.dp)).background(SurfaceElev)
                .border(if (focused) 3.dp else 0.dp, if (focused) Cyan else Color.Transparent, RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The poster is used first and the backdrop second. For example, with poster null and
            // backdrop set, the backdrop is cropped to the 150 by 225 frame. With neither, the
            // title text fills the frame instead.
            val art = poster ?: backdrop
            // Only the loading slot is replaced here, so a failed load uses the library's default
            // error handling.
            if (art != null) SubcomposeAsyncImage(art, title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop, loading = CloudPosterImageSlots.posterLoading)
            else Text(title, color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(8.dp))
            // A null progress draws no bar, and the Item overload always passes null. A value of
            // 1.4 is clamped to a full bar, and -0.2 is clamped to an empty track.
            progress?.let {
                // The bar is drawn after the image, so the 4dp translucent track lies over the
                // bottom edge of the art.
                Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(4.dp).background(Color(0x55FFFFFF))) {
                    Box(Modifier.fillMaxWidth(it.coerceIn(0f, 1f)).height(4.dp).background(Cyan))
                }
            }
        }
        // The caption is capped at one line, so a long title does not change the card's height in
        // a rail.
        Text(title, color = if (focused) Color.White else textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1, modifier = Modifier.padding(top = 6.dp))
    }
}

/**
 * A 150dp-wide tile with a 2:3 aspect ratio, which makes it 225dp tall, the same size as a default
 * poster card, so it lines up at the end of a rail.
 */
@Composable
fun CloudSeeAllTile(onClick: () -> Unit) {
    // Focus drives the background, border and text colours, since a TV remote has no hover.
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .width(150.dp)
            .aspectRatio(2f / 3f)
            .onFocusChanged { focused = it.isFocused }
            .clip(RoundedCornerShape(10.dp))
            .background(if (focused) androidx.compose.ui.graphics.Color(0xFF12303A) else SurfaceElev)
            .border(
                width = if (focused) 3.dp else 1.dp,
                color = if (focused) Cyan else androidx.compose.ui.graphics.Color(0x26FFFFFF),
                shape = RoundedCornerShape(10.dp),
            )
            .clickableWithEnter(onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                "→",
                color = if (focused) Cyan else textSecondary,
                fontSize = 26.sp,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "See All",
                color = if (focused) androidx.compose.ui.graphics.Color.White else textSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
