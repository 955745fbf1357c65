/*
 * Shows the home rail of content requests and the detail screen for a single request, both fed by
 * ContentRequestApi.list. The rail loads once and hides itself while the list is empty or the load
 * has failed. It reports taps on a card or on See all to its caller. The detail screen fetches the
 * same list and keeps the entry whose id matches. statusColor gives both the same cyan-for-added
 * colouring.
 */
package com.dortatra.tv.ui.requests

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.data.ContentRequestApi
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary

/** The home's row of this device's requests with their status; nothing while there are none. */
@Composable
fun RequestsHomeRail(onRequest: (ContentRequestApi.Request) -> Unit, onMore: () -> Unit, isMobile: Boolean) {
    var requests by remember { mutableStateOf(emptyList<ContentRequestApi.Request>()) }
    // Loads once each time the rail enters composition; a failure becomes an empty list, which
    // hides the rail rather than showing an error.
    LaunchedEffect(Unit) { requests = runCatching { ContentRequestApi.list() }.getOrDefault(emptyList()) }
    // Returns before emitting anything, so the rail takes no space until at least one request has
    // loaded.
    if (requests.isEmpty()) return
    // The same inset pads the header and the row's content, so the first card lines up with the
    // title.
    val inset = if (isMobile) 20.dp else 48.dp
    Column(Modifier.padding(vertical = 8.dp)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = inset, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("MY REQUESTS", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
            Spacer(Modifier.weight(1f))
            Text("See all", color = cyan, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.clickable(onClick = onMore))
        }
        LazyRow(contentPadding = PaddingValues(horizontal = inset), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Ids are the lazy keys, so they must be unique within the list.
            items(requests, key = { it.id }) { r ->
                Column(Modifier.width(150.dp).clip(RoundedCornerShape(10.dp)).background(Color(0xFF0F172A)).clickable { onRequest(r) }.padding(12.dp)) {
                    Text(r.title, color = Color.White, fontSize = 13.sp, maxLines = 2)
                    Text(r.status.uppercase(), color = statusColor(r.status), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/** "mrequestdetail/{playlistId}/{requestId}": one request, what it asks for and where it stands. */
@Composable
fun RequestDetailScreen(requestId: String) {
    var request by remember { mutableStateOf<ContentRequestApi.Request?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(requestId) {
        // The whole list is fetched and searched. first throws when nothing matches, and both that
        // and a failed load end in the same not-found message.
        runCatching { ContentRequestApi.list().first { it.id == requestId } }.onSuccess { request = it }.onFailure { error = "This request could not be found" }
    }
    Column(Modifier.fillMaxSize().background(bgBlack).padding(20.dp)) {
        // Copied into a local so the null check can smart-cast it, which the delegated state
        // property does not allow.
        val r = request
        if (r == null) {
            Text(error ?: "Loading…", color = textSecondary)
            // Leaves the column holding only the loading or error line.
            return@Column
        }
        Text(r.title, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        // Only a mediaType of tv reads Series; any other value reads Movie.
        Text(if (r.mediaType == "tv") "Series" else "Movie", color = textSecondary, fontSize = 14.sp, modifier = Modifier.padding(vertical = 6.dp))
        Text(r.status.uppercase(), color = statusColor(r.status), fontSize = 16.sp, fontWeight = FontWeight.Black)
        // Only added and declined have their own wording; pending or any other status reads as
        // waiting.
        Text(
            when (r.status) {
                "added" -> "It is in the catalog now."
                "declined" -> "It could not be added."
                else -> "It is waiting to be added."
            },
            color = textSecondary, fontSize = 14.sp, modifier = Modifier.padding(top = 6.dp),
        )
    }
}

/**
 * Only the exact lowercase added is cyan; the uppercase shown on screen is applied only for
 * display.
 */
private fun statusColor(status: String) = if (status == "added") cyan else textSecondary
