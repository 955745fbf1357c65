package com.dortatra.tv.ui.screens

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudListStore
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.PlaybackMeta
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

internal val StatusAmber = Color(0xFFF59E0B)

/** A pill button of the cloud screens. */
@Composable
internal fun CloudPillButton(label: String, onClick: () -> Unit) = CloudHistoryChip(label, true, onClick)

/** The way from a cloud section to the cloud search. */
@Composable
internal fun CloudSearchEntryPill(onClick: () -> Unit) = CloudPillButton("🔍 Search", onClick)

@Composable
internal fun CloudRemoveCwDialog(entry: CloudProgressStore.Entry, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    RemoveDialog("Remove \"${entry.title}\" from Continue Watching?", onConfirm, onDismiss)

@Composable
internal fun CloudRemoveMyListDialog(entry: CloudListStore.Entry, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    RemoveDialog("Remove \"${entry.title}\" from My List?", onConfirm, onDismiss)

@Composable
private fun RemoveDialog(title: String, onConfirm: () -> Unit, onDismiss: () -> Unit) = AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(title) },
    confirmButton = { TextButton(onClick = onConfirm) { Text("Remove") } },
    dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
)

/** What the cloud player route plays: the title, its stream addresses and where to resume. */
internal data class CloudPlayerPayload(
    val type: String, val tmdbId: Int, val season: Int?, val episode: Int?, val title: String,
    val poster: String?, val backdrop: String?, val urls: List<String>, val resumePosition: Long,
)

/** Hands payloads to "cloudplayer/{payload}/{playlistId}" by a key, as a route carries no object. */
internal object CloudPlayerCache {
    private val next = AtomicLong()
    private val payloads = ConcurrentHashMap<String, CloudPlayerPayload>()

    fun stash(payload: CloudPlayerPayload): String = "p${next.incrementAndGet()}".also { payloads[it] = payload }

    fun take(key: String): CloudPlayerPayload? = payloads.remove(key)
}

/** "cloudplayer/{payload}/{playlistId}": the stashed title on the TV player, its progress kept as a cloud title's. */
@Composable
internal fun TVCloudPlayerRoute(nav: NavController, payloadKey: String) {
    val p = remember(payloadKey) {
        CloudPlayerCache.take(payloadKey)?.also {
            PlaybackMeta.set(PlaybackMeta.Meta(
                kind = if (it.type == "tv") "series" else "movie", displayTitle = it.title, poster = it.poster, backdrop = it.backdrop,
                cloudKey = CloudProgressStore.keyFor(it.type, it.tmdbId, it.season, it.episode), cloudResumeMs = it.resumePosition,
            ))
        }
    } ?: return
    TVPlayerScreen(nav, p.urls.first(), p.title, false)
}
