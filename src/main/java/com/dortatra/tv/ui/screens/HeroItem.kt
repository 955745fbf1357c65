package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudProgressStore
import kotlinx.coroutines.CoroutineScope

/**
 * The resume position is movieEntry.positionMs only when the entry is in progress, else 0L: an
 * in-progress entry at 90000 gives 90000, a missing or finished entry gives 0.
 */
internal fun HeroItem(
    heroFocused: MutableState<Boolean>,
    detail: CloudApi.Detail,
    mediaType: String,
    movieEntry: CloudProgressStore.Entry?,
    inList: MutableState<Boolean>,
    context: Context,
    coroutineScope: CoroutineScope,
    tmdbId: Int,
    nav: NavController,
    playlistId: String,
    quality: MutableState<String>,
    resolving: MutableState<Boolean>,
    resolveError: MutableState<String?>,
    resolveMsg: MutableState<String?>,
    detailState: MutableState<CloudApi.Detail?>,
): @Composable LazyItemScope.() -> Unit {
    return {
        Box(
            modifier = Modifier.onFocusChanged(HeroFocusChange(heroFocused)),
            contentAlignment = Alignment.TopStart,
       ) {
            CloudDetailHero(
                detail = detail,
                mediaType = mediaType,
                quality = quality.value,
                onQualityChange = QualityChange(quality),
                movieEntry = movieEntry,
                inList = inList.value,
                onToggleInList = InListToggle(context, detail, inList),
                onPlay = { ResolvePlayCallback(
                    coroutineScope,
                    resolving,
                    resolveError,
                    resolveMsg,
                    mediaType,
                    tmdbId,
                    quality,
                    detailState,
                    nav,
                    playlistId,
               )(movieEntry?.takeIf { it.isInProgress }?.positionMs ?: 0L) },
           )
       }
   }
}
