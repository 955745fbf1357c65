/*
 * Drives subtitles in the phone player through MutableState values owned by the caller.
 * loadSubtitle downloads an .srt into the cache and records its file and language.
 * autoLoadEnglishSrt and the download sheet both fetch the hub's list and feed a choice into
 * loadSubtitle. toggleSubtitles flips the player's text tracks using the recorded language.
 * Downloads run in the caller's coroutine scope.
 */
package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.SubtitleSearchContext
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.surfaceElev
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL
import com.dortatra.tv.ui.theme.textSecondary

/** Turns the text tracks on (in the downloaded .srt's language, else English) or off through the player's track selection. */
internal fun toggleSubtitles(player: ExoPlayer, subsEnabled: MutableState<Boolean>, downloadedSrtLang: MutableState<String>) {
    val on = !subsEnabled.value
    // An empty language, as before any download, falls back to "en"; a recorded "fr" makes French
    // the preferred text language.
    selectTextTracks(player, on, downloadedSrtLang.value.ifEmpty { "en" })
    subsEnabled.value = on
}

/** Turns the player's text tracks on, preferring [lang], or off. */
internal fun selectTextTracks(player: ExoPlayer, on: Boolean, lang: String) {
    // Disabling the text track type turns every subtitle off. The language preference is set only
    // when turning on, and buildUpon copies the rest, so turning off keeps the earlier preference.
    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !on)
        .apply { if (on) setPreferredTextLanguage(lang) }.build()
}

/**
 * Searches the hub for [subtitleQuery] and loads its first English subtitle ([loadSubtitle]);
 * [autoLoading] while it runs, [autoLoadFailed] when there is none or it cannot be had.
 */
internal fun autoLoadEnglishSrt(
    subtitleQuery: SubtitleSearchContext.Query,
    scope: CoroutineScope,
    downloadedSrt: MutableState<File?>,
    autoLoading: MutableState<Boolean>,
    autoLoadFailed: MutableState<Boolean>,
    ctx: Context,
    downloadedSrtLang: MutableState<String>,
) {
    // Both flags are set before the launch, so the UI shows loading at once and clears any earlier
    // failure.
    autoLoading.value = true
    autoLoadFailed.value = false
    scope.launch {
        // A failed search counts as no results. The prefix test ignores case, so "EN", "eng" and
        // "en-US" all match, and the first match in the hub's order wins.
        val english = runCatching { CloudApi.subtitles(subtitleQuery) }.getOrDefault(emptyList()).firstOrNull { it.lang.lowercase().startsWith("en") }
        // Failure covers both a missing English entry and a download that throws; loading is
        // cleared only after either outcome.
        autoLoadFailed.value = english == null || !loadSubtitle(ctx, english, downloadedSrt, downloadedSrtLang)
        autoLoading.value = false
    }
}

/**
 * Downloads [subtitle]'s .srt into the cache directory and hands it to the player, which goes on
 * with it switched on; false when it cannot be downloaded.
 */
internal suspend fun loadSubtitle(ctx: Context, subtitle: CloudApi.Subtitle, downloadedSrt: MutableState<File?>, downloadedSrtLang: MutableState<String>): Boolean =
    runCatching {
        // There is one file per language, so a second "en" subtitle overwrites subtitle_en.srt
        // instead of adding another file.
        val file = File(ctx.cacheDir, "subtitle_${subtitle.lang}.srt")
        // The whole body is read into memory and then written. Any network or file error ends
        // runCatching with failure before the state below changes.
        withContext(Dispatchers.IO) { file.writeBytes(URL(subtitle.url).readBytes()) }
        downloadedSrtLang.value = subtitle.lang
        downloadedSrt.value = file
    }.isSuccess

/** The subtitle download sheet: the hub's subtitles for [subtitleQuery]; picking one loads it in [scope], in its language. */
@Composable
internal fun SubtitleDownloadSheet(
    subtitleQuery: SubtitleSearchContext.Query,
    ctx: Context,
    downloadedSrt: MutableState<File?>,
    downloadedSrtLang: MutableState<String>,
    scope: CoroutineScope,
    onClose: () -> Unit,
) {
    var results by remember { mutableStateOf<List<CloudApi.Subtitle>?>(null) }
    // Keyed on the query. A fetch error becomes an empty list, so it shows as "No subtitles found"
    // rather than searching forever.
    LaunchedEffect(subtitleQuery) { results = runCatching { CloudApi.subtitles(subtitleQuery) }.getOrDefault(emptyList()) }
    Box(Modifier.fillMaxSize().background(Color(0x99000000)).clickable(onClick = onClose), contentAlignment = Alignment.BottomCenter) {
        // The empty clickable takes taps on the sheet itself, so they do not reach the backdrop's
        // onClose.
        Column(Modifier.fillMaxWidth().background(surfaceElev, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)).clickable {}.padding(16.dp)) {
            Text("Subtitles", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            when {
                results == null -> Text("Searching…", color = textSecondary, modifier = Modifier.padding(vertical = 12.dp))
                results!!.isEmpty() -> Text("No subtitles found for this title", color = textSecondary, modifier = Modifier.padding(vertical = 12.dp))
                else -> results!!.forEach { s ->
                    Text(
                        "${s.lang.uppercase()} · ${s.name}", color = Color.White, fontSize = 15.sp,
                        modifier = Modifier.fillMaxWidth().clickable {
                            // The sheet closes first. The load is launched in the caller's scope
                            // rather than in this sheet's effect, and its result is not checked
                            // here.
                            onClose()
                            scope.launch { loadSubtitle(ctx, s, downloadedSrt, downloadedSrtLang) }
                        }.padding(vertical = 12.dp),
                    )
                }
            }
            TextButton(onClick = onClose, modifier = Modifier.align(Alignment.End)) { Text("Close", color = cyan) }
        }
    }
}
