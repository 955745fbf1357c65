/*
 * Shows the account's cloud DVR recordings as a scrolling list, and lets a finished one open in
 * the player. On entry it looks up the playlist by id and fetches the recordings for that
 * playlist's username once. It keeps either the list or the failure message in state. The column
 * shows a single status line for error, loading or empty, then one card per recording. Only a
 * recording whose status is "finished" and whose url is not blank navigates anywhere.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.objects
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary
import org.json.JSONObject

/**
 * The account's cloud DVR recordings on the hub (those [com.dortatra.tv.data.DvrEventPoller]
 * reports on): title, channel and state; a finished one plays.
 */
@Composable
fun TVMyRecordingsScreen(nav: NavController, playlistId: String) {
    val ctx = LocalContext.current
    // Keyed on playlistId, so the store lookup reruns only when the id changes; an unknown id
    // gives null, and the request then sends a null user.
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) }
    // Null means not loaded yet, which is distinct from an empty list, meaning loaded with nothing
    // in it.
    var recordings by remember { mutableStateOf<List<JSONObject>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on the looked-up playlist; runCatching turns any thrown exception from the request or
    // parsing into the error text instead of crashing the screen.
    LaunchedEffect(playlist) {
        runCatching { CloudApi.obj("/api/dvr/recordings", "user" to playlist?.username)?.optJSONArray("recordings").objects() }
            .onSuccess { recordings = it }.onFailure { error = it.message }
    }
    LazyColumn(
        Modifier.fillMaxSize().background(bgBlack),
        contentPadding = PaddingValues(horizontal = 48.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { Text("My recordings", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black) }
        item { TextButton(onClick = { nav.popBackStack() }) { Text("Back", color = cyan) } }
        val list = recordings
        // Order matters: an error wins over any list state, and the null check comes before
        // isEmpty so list is smart-cast to non-null there.
        when {
            error != null -> item { Text("Could not load recordings: $error", color = textSecondary) }
            list == null -> item { Text("Loading…", color = textSecondary) }
            list.isEmpty() -> item { Text("No recordings yet", color = textSecondary) }
        }
        // orEmpty renders no cards while loading or after a failure, so the status line above is
        // the only content then.
        items(list.orEmpty()) { r ->
            val title = r.optString("title")
            // A recording with status "recording" but a url, or "finished" with a blank url,
            // yields null here: the card still shows but its click does nothing.
            val url = r.optString("url").takeIf { it.isNotBlank() && r.optString("status") == "finished" }
            SettingsCard(title, "${r.optString("channel")} · ${r.optString("status")}", RecordIcon.content) {
                // Each segment is Uri.encode'd so slashes in the url or title don't split the
                // route; the trailing "false" is the isLive argument.
                if (url != null) nav.navigate("player/${Uri.encode(playlistId)}/${Uri.encode(url)}/${Uri.encode(title)}/false")
            }
        }
    }
}
