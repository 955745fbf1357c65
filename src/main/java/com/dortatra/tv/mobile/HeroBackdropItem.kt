/*
 * Draws a 240 dp series header: a cropped backdrop image when a URL is given, otherwise a dark
 * vertical gradient, with a shading layer and the series name on top. A failed image load only
 * sets the caller's fallback flag.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dortatra.tv.ui.theme.bgBlack

@Composable
private fun LazyItemScope.HeroBackdropItem(
    heroUrl: String?,
    useFallbackBackdrop: MutableState<Boolean>,
    seriesName: String,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(240.dp),
    ) {
        // Null, empty and whitespace-only URLs all take the gradient branch, so no image request
        // is made for them.
        if (!heroUrl.isNullOrBlank()) {
            // On a load error the flag is set to true for the caller to read; this composable does
            // not switch to the gradient by itself.
            AsyncImage(
                model = heroUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                onError = { useFallbackBackdrop.value = true },
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color(0xFF1E293B), bgBlack),
                        ),
                    ),
            )
        }
        // Drawn after the backdrop so it sits above it: lightly darkens the top, stays clear at
        // the middle and fades fully into bgBlack at the bottom, behind the title.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color(0x66000000),
                        0.5f to Color.Transparent,
                        1f to bgBlack,
                    ),
                ),
        )
        // Pinned bottom-left over the darkest part of the overlay; long names are cut to two lines
        // with an ellipsis.
        Text(
            text = seriesName,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(horizontal = 18.dp, vertical = 14.dp),
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.Black,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
