/*
 * Shows a full-screen TV log of recent playback attempts, read from PlaybackDiag, and refreshes it
 * about once a second. The only state shared across the screen is the tick counter. The timer
 * loop, the Refresh button and the Delete button all increase it, and each change makes the
 * remember(tick) blocks read the sessions and the enabled flag again. The session list goes to
 * TvSessionCard for display and to copyAllToClipboard for export as indented JSON. TvCircleBtn
 * draws the round focusable header buttons, and only the Back button is given the initial focus
 * request.
 */
package com.dortatra.tv.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.PlaybackDiag
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.delay
import org.json.JSONArray
import com.dortatra.tv.ui.theme.textSecondary

/**
 * On-screen viewer for playback diagnostics on TV.
 *
 * If diagnostics are off when the user opens this screen we show an
 * empty state pointing them to the Settings toggle.
 */
@Composable
fun TVPlaybackDiagScreen(nav: NavController) {
    val ctx = LocalContext.current
    // 1Hz tick to refresh while a player is preparing in the background.
    var tick by remember { mutableStateOf(0) }
    // LaunchedEffect(Unit) starts this loop once and cancels it when the screen leaves
    // composition, so the endless loop needs no stop condition of its own.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000)
            tick++
        }
    }
    // Keying remember on tick makes PlaybackDiag be read again whenever tick changes; without the
    // key the list would be read once and never update. Both values are keyed on the same tick, so
    // the header text, empty state and list come from the same refresh.
    val sessions = remember(tick) { PlaybackDiag.sessions() }
    val enabled  = remember(tick) { PlaybackDiag.isEnabled(ctx) }
    val focusRequester = remember { FocusRequester() }

    // This runs once after the first composition so the D-pad starts on Back. runCatching swallows
    // the IllegalStateException that requestFocus throws if the requester is not yet attached to a
    // node.
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // ── Header strip ────────────────────────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 48.dp, vertical = 24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This is the only button passed the focus requester, so it is the one focused when
            // the screen opens.
            TvCircleBtn(
                icon = Icons.Default.ArrowBack,
                focusRequester = focusRequester,
                onClick = { nav.popBackStack() }
            )
            Spacer(Modifier.width(16.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    text = "Playback log",
                    color = Color.White,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Black
                )
                Text(
                    text = if (enabled) "Recording — last 10 attempts"
                           else "Diagnostics is OFF — turn it on in Settings",
                    color = if (enabled) cyan else Color(0xFFFBBF24),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // The lambda captures the sessions value from the current composition, so the copy
            // exports exactly the list on screen at the moment of the click.
            TvCircleBtn(
                icon = Icons.Default.ContentCopy,
                tint = cyan,
                onClick = { copyAllToClipboard(ctx, sessions) }
            )
            Spacer(Modifier.width(12.dp))
            // Increasing tick forces an immediate re-read instead of waiting up to a second for
            // the timer.
            TvCircleBtn(
                icon = Icons.Default.Refresh,
                onClick = { tick++ }
            )
            Spacer(Modifier.width(12.dp))
            // The clear comes first so that the tick-driven re-read sees the emptied store, and
            // the empty state appears at once.
            TvCircleBtn(
                icon = Icons.Default.Delete,
                tint = Color(0xFFEF4444),
                onClick = {
                    PlaybackDiag.clear()
                    tick++
                }
            )
        }

        // The empty state depends only on whether the list is empty. If diagnostics are off but
        // sessions remain, the cards still show beneath the OFF header.
        if (sessions.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = if (enabled) "No play attempts yet"
                           else "Diagnostics is off",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = if (enabled) "Tap a movie or episode — it'll show up here."
                           else "Go to Settings → \"Record playback diagnostics\".",
                    color = Color(0xFF64748B),
                    fontSize = 14.sp
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 48.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keying by session id keeps each card tied to its session as new entries shift
                // positions. LazyColumn throws if two sessions share an id.
                items(sessions, key = { it.id }) { TvSessionCard(it) }
                // A trailing spacer keeps the last card clear of the bottom edge when scrolled to
                // the end.
                item { Spacer(Modifier.height(32.dp)) }
            }
        }
    }
}

// ─── Components ─────────────────────────────────────────────────────────

@Composable
private fun TvSessionCard(s: PlaybackDiag.Session) {
    // Any outcome outside the three named strings falls to cyan, including null. Null also shows
    // as "IN-FLIGHT" in the label below.
    val outcomeColor = when (s.outcome) {
        "ok"        -> Color(0xFF22C55E)
        "error"     -> Color(0xFFEF4444)
        "cancelled" -> Color(0xFFFBBF24)
        else        -> cyan  // unfinished
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFF0A1220))
            .border(1.dp, outcomeColor.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = (s.outcome ?: "in-flight").uppercase(),
                color = outcomeColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.6.sp
            )
            Spacer(Modifier.width(10.dp))
            Text(
                text = "#${s.id}",
                color = Color(0xFF64748B),
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace
            )
            Spacer(Modifier.weight(1f))
            // This shows resolveMs once it is set and otherwise falls back to elapsedMs(). Because
            // the screen re-reads sessions each tick, an unfinished card is refreshed about once a
            // second.
            Text(
                text = "${s.resolveMs ?: s.elapsedMs()} ms",
                color = textSecondary,
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace
            )
        }

        Spacer(Modifier.height(6.dp))
        // For example, mediaType "tv", tmdbId 1399, season 1, episode 2, null quality and
        // httpStatus 403 give "tv/1399 s1e2 · q=auto · HTTP 403". The episode is appended with no
        // leading space, so it reads as a suffix of the season part.
        Text(
            text = buildString {
                append("${s.mediaType}/${s.tmdbId}")
                if (s.season != null) append(" s${s.season}")
                if (s.episode != null) append("e${s.episode}")
                append(" · q=${s.quality ?: "auto"}")
                if (s.httpStatus != null) append(" · HTTP ${s.httpStatus}")
            },
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        if (s.outcomeDetail != null) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = s.outcomeDetail!!,
                color = outcomeColor.copy(alpha = 0.9f),
                fontSize = 12.sp
            )
        }

        Spacer(Modifier.height(10.dp))
        s.steps.forEach { step ->
            val col = when (step.level) {
                "error" -> Color(0xFFEF4444)
                "warn"  -> Color(0xFFFBBF24)
                else    -> Color(0xFFCBD5E1)
            }
            Row(Modifier.padding(vertical = 2.dp), verticalAlignment = Alignment.Top) {
                // Only the last nine characters of the formatted timestamp are kept, whatever its
                // format, which keeps this column narrow.
                Text(
                    text = PlaybackDiag.formatTs(step.ts).takeLast(9),
                    color = Color(0xFF64748B),
                    fontSize = 10.sp,
                    fontFamily = FontFamily.Monospace
                )
                Spacer(Modifier.width(8.dp))
                // padEnd(11) pads shorter names to eleven characters so the monospace column stays
                // even. Longer names are not cut and simply push past that width.
                Text(
                    text = step.name.padEnd(11),
                    color = col,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Monospace
                )
            }
            // The detail goes on its own line under the row. Its indent is a fixed 88.dp that does
            // not follow the real width of the timestamp and name texts.
            Text(
                text = step.detail,
                color = Color(0xFFE5E7EB),
                fontSize = 10.sp,
                fontFamily = FontFamily.Monospace,
                lineHeight = 14.sp,
                modifier = Modifier.padding(start = 88.dp, bottom = 6.dp)
            )
        }
    }
}

/**
 * Draws a 48dp round button whose cyan fill and border come from local focus state. The modifier
 * order matters. The optional focusRequester is applied first, so it attaches to this button's
 * focus target. onFocusChanged sits before focusable, so it receives that node's focus changes and
 * updates the highlight. The icon has a null contentDescription, so accessibility services get no
 * label for it.
 */
@Composable
private fun TvCircleBtn(
    icon: ImageVector,
    focusRequester: FocusRequester? = null,
    tint: Color = Color.White,
    onClick: () -> Unit
) {
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier = (if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .size(48.dp)
            .clip(CircleShape)
            .background(if (focused) cyan.copy(alpha = 0.25f) else Color(0x22FFFFFF))
            .border(
                width = if (focused) 2.dp else 0.dp,
                color = if (focused) cyan else Color.Transparent,
                shape = CircleShape
            )
            .onFocusChanged { focused = it.isFocused }
            .focusable()
            .clickableWithEnter(onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = tint)
    }
}

/**
 * Each session is converted with PlaybackDiag.sessionToJson and added to one JSONArray. The array
 * is pretty-printed with a two-space indent and set as the primary clip with a plain-text label,
 * and then a short toast confirms the copy. An empty list copies "[]".
 */
private fun copyAllToClipboard(ctx: Context, sessions: List<PlaybackDiag.Session>) {
    val arr = JSONArray()
    sessions.forEach { arr.put(PlaybackDiag.sessionToJson(it)) }
    val text = arr.toString(2)
    val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText("DortaTra playback log", text))
    Toast.makeText(ctx, "Playback log copied", Toast.LENGTH_SHORT).show()
}
