/*
 * Shows the request dialog for one title. It first looks the title up in LibraryIndex; a hit turns
 * the main button into Watch now. Otherwise Send request searches TMDB for an id and files a
 * request through ContentRequestApi. Whatever message that produces, success or failure, is shown
 * under the text and replaces the send button with See my requests.
 */
package com.dortatra.tv.ui.requests

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import com.dortatra.tv.data.ContentRequestApi
import com.dortatra.tv.data.LibraryIndex
import com.dortatra.tv.data.TmdbService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Asks the hub to add a missing title ([kind] "movie" or "series") to the service. When the
 * account's library already holds it, "Watch now" hands its entry to [onWatchNow] instead.
 */
@Composable
fun RequestContentSheet(
    kind: String,
    title: String,
    year: String,
    poster: String,
    requestPlaylistId: String,
    onClose: () -> Unit,
    onSeeRequests: () -> Unit,
    onWatchNow: (LibraryIndex.Entry) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Looked up again only when title or kind changes.
    val inLibrary = remember(title, kind) { LibraryIndex.lookup(title, kind) }
    var status by remember { mutableStateOf<String?>(null) }
    // sending disables the send button while a request is in flight, so one tap files one request.
    var sending by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text("Request \"$title\"") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (year.isNotBlank()) Text(year)
                Text(if (inLibrary != null) "It is already in your library." else "We will look for it and tell you when it is added.")
                status?.let { Text(it) }
            }
        },
        confirmButton = {
            if (inLibrary != null) {
                TextButton(onClick = { onWatchNow(inLibrary) }) { Text("Watch now") }
            } else if (status == null) {
                TextButton(enabled = !sending, onClick = {
                    sending = true
                    scope.launch {
                        // runCatching turns every failure into the shown status. A missing TMDB
                        // match becomes the checkNotNull message; any other error shows its own
                        // message, or the fallback when it has none.
                        status = runCatching {
                            // series is searched among TV titles, and any other kind among movies.
                            val tmdbId = withContext(Dispatchers.IO) { if (kind == "series") TmdbService.searchTv(title) else TmdbService.searchMovie(title, null) }
                            checkNotNull(tmdbId) { "No title named \"$title\" was found." }
                            // The request's media type is tv for series and movie otherwise, which
                            // is what RequestDetailScreen checks for tv.
                            ContentRequestApi.create(if (kind == "series") "tv" else "movie", tmdbId, title)
                            "Requested."
                        }.getOrElse { it.message ?: "The request could not be sent." }
                        // Cleared only after status is set; by then status is non-null, so the
                        // send button has already been replaced.
                        sending = false
                    }
                }) { Text("Send request") }
            } else {
                TextButton(onClick = onSeeRequests) { Text("See my requests") }
            }
        },
        dismissButton = { TextButton(onClick = onClose) { Text("Close") } },
    )
}
