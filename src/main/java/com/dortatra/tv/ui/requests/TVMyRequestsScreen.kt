/*
 * Shows the TV screen listing the device's content requests. One load from ContentRequestApi.list
 * fills local state that tells four cases apart: an error, still loading (null), an empty list,
 * and a list of focusable rows. Each row shows a title and its status.
 */
package com.dortatra.tv.ui.requests

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.navigation.NavController
import com.dortatra.tv.data.ContentRequestApi
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary

/** This device's content requests with their status (pending, added, declined). */
@Composable
fun TVMyRequestsScreen(nav: NavController, playlistId: String) {
    // Null means not loaded yet, which keeps Loading apart from an empty result.
    var requests by remember { mutableStateOf<List<ContentRequestApi.Request>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed by playlistId, so a new id triggers a reload, even though list itself takes no
    // argument.
    LaunchedEffect(playlistId) {
        // A failed load shows the exception's message, or the fallback when it has none; requests
        // then stays null.
        runCatching { ContentRequestApi.list() }.onSuccess { requests = it }.onFailure { error = it.message ?: "Could not load your requests" }
    }
    Column(Modifier.fillMaxSize().background(bgBlack).padding(24.dp)) {
        Text("My content requests", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        val list = requests
        // The error case is checked first, so a failure never shows Loading.
        when {
            // orEmpty is needed because the delegated error cannot be smart-cast after its null
            // check.
            error != null -> Text(error.orEmpty(), color = textSecondary, modifier = Modifier.padding(top = 16.dp))
            list == null -> Text("Loading…", color = textSecondary, modifier = Modifier.padding(top = 16.dp))
            list.isEmpty() -> Text("You have not requested anything yet.", color = textSecondary, modifier = Modifier.padding(top = 16.dp))
            else -> LazyColumn(contentPadding = PaddingValues(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(list, key = { it.id }) { r ->
                    Row(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Color(0xFF0F172A)).focusable().padding(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(r.title, color = Color.White, fontSize = 16.sp, modifier = Modifier.weight(1f))
                        // Same colouring as statusColor in RequestsHomeRail: only added is cyan.
                        Text(r.status.uppercase(), color = if (r.status == "added") cyan else textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
