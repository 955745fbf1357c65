/*
 * Renders continue-watching tiles for the mobile cloud rail. The CwRailItemContent class draws the
 * tile for one index into its entry list and sends tap and long-press to its two callbacks. The
 * extension composable of the same name builds those callbacks. Resume goes through resumeEntry
 * with the shared scope, context, navigation, playlist and state holders. Removal stores the entry
 * in a state holder. It then hands the entries and both callbacks to MobileCloudCwRail.
 */
package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.CoroutineScope
import com.dortatra.tv.ui.theme.surfaceElev

/**
 * One "Continue Watching" tile (mobile): 112.dp portrait poster with a 3.dp
 * progress bar at its bottom edge, the title below, and "S1 E2 · 23m left"
 * (episode prefix for TV episodes). Tap resumes, long-press requests removal.
 */
class CwRailItemContent(
    private val items: List<CloudProgressStore.Entry>,
    private val onRemoveRequest: (CloudProgressStore.Entry) -> Unit,
    private val onResume: (CloudProgressStore.Entry) -> Unit,
) {
    /**
     * Draws the tile for items[i]; i must be a valid index into items, or the list lookup throws.
     */
    @Composable
    operator fun invoke(item: LazyItemScope, i: Int) {
        val entry = items[i]
        // The whole column, poster and text together, is the click target, and tap and long-press
        // both receive the same entry.
        Column(
            Modifier.width(112.dp)
                .combinedClickable(
                    onClick = { onResume(entry) },
                    onLongClick = { onRemoveRequest(entry) },
                ),
        ) {
            Box(
                Modifier.fillMaxWidth()
                    .aspectRatio(2f / 3f)
                    .clip(RoundedCornerShape(9.dp))
                    .background(surfaceElev),
            ) {
                // Without a poster only the surfaceElev background shows; loading and error draw
                // empty boxes, so that background stays visible in those states too.
                if (entry.poster != null) {
                    SubcomposeAsyncImage(
                        model = entry.poster,
                        contentDescription = entry.title,
                        modifier = Modifier.fillMaxSize(),
                        loading = { Box(Modifier.fillMaxSize()) },
                        error = { Box(Modifier.fillMaxSize()) },
                    )
                }
                // Progress track with the watched fraction filled in.
                Box(
                    Modifier.align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(3.dp)
                        .background(Color(0x66000000)),
                ) {
                    // entry.ratio is the filled fraction of the track's width: a ratio of 0.25 on
                    // the 112.dp tile fills 28.dp.
                    Box(
                        Modifier.fillMaxWidth(entry.ratio)
                            .height(3.dp)
                            .background(cyan),
                    )
                }
            }
            Spacer(Modifier.height(5.dp))
            Text(
                text = entry.title,
                color = Color(0xFFCBD5E1),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
            val subtitle = buildString {
                // The episode prefix needs type "tv" and both season and episode set; season 1,
                // episode 2 with 23 minutes left gives "S1 E2 · 23m left", while a movie with 40
                // minutes left gives "40m left".
                if (entry.mediaType == "tv" && entry.season != null && entry.episode != null) {
                    append("S${entry.season} E${entry.episode} \u00b7 ")
                }
                append("${entry.minutesLeft}m left")
            }
            Text(
                text = subtitle,
                color = Color(0xFF64748B),
                fontSize = 10.sp,
                maxLines = 1,
            )
        }
    }
}

@Composable
internal fun LazyItemScope.CwRailItemContent(
    cwEntries: List<CloudProgressStore.Entry>,
    scope: CoroutineScope,
    ctx: Context,
    nav: NavController,
    playlistId: String,
    resolving: MutableState<Boolean>,
    resolveError: MutableState<String?>,
    removeEntry: MutableState<CloudProgressStore.Entry?>,
) {
    // Keyed on the values resumeEntry needs, so the callback is rebuilt when any of them changes;
    // the state holders are passed through and are not keys.
    val onResume = remember(scope, ctx, nav, playlistId) {
        { e: CloudProgressStore.Entry ->
            resumeEntry(scope, resolving, resolveError, ctx, nav, playlistId, e)
        }
    }
    // Remembered with no keys: a long-press only records the entry in removeEntry, and any
    // follow-up is left to whatever reads that state.
    val onRemove = remember {
        { e: CloudProgressStore.Entry -> removeEntry.value = e }
    }
    MobileCloudCwRail(cwEntries, onResume, onRemove)
}
