/*
 * Draws the heading above the Continue Watching list. It shows a label, the combined count of
 * local and cloud entries, and a "Clear All" action. That action only sets a flag the caller owns,
 * so the caller decides when to show and close its confirmation prompt.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.WatchProgressStore
import com.dortatra.tv.ui.theme.cyan

/**
 * Both lists are used only for their sizes here, and the prompt flag is set to true but never
 * reset by this code.
 */
@Composable
internal fun LazyItemScope.HomeHubContinueHeader(
    cwEntries: List<WatchProgressStore.Entry>,
    cloudCw: List<CloudProgressStore.Entry>,
    clearAllPromptOpen: MutableState<Boolean>,
) {
    Row(
        Modifier.fillMaxWidth().padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("CONTINUE WATCHING", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
        Spacer(Modifier.width(6.dp))
        // Counts are summed with no overlap check, so 3 local plus 2 cloud entries shows "· 5".
        Text("· ${cwEntries.size + cloudCw.size}", color = cyan, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        // The weighted spacer takes all leftover width and pushes "Clear All" to the right edge.
        Spacer(Modifier.weight(1f))
        // Clipping comes before clickable so the touch ripple stays inside the rounded shape, and
        // padding comes after it so the larger area responds to taps.
        Text(
            "Clear All",
            color = cyan,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.clip(RoundedCornerShape(8.dp))
                .clickable { clearAllPromptOpen.value = true }
                .padding(horizontal = 10.dp, vertical = 4.dp)
        )
    }
}
