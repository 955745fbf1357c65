package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusEvent
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudProgressStore
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the hero row for a lazy list. State arrives as MutableState so the hero's callbacks can
 * write changes back to the screen.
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
            modifier = Modifier.onFocusEvent { state -> heroFocused.value = state.isFocused },
            contentAlignment = Alignment.TopStart,
       ) {
            CloudDetailHero(
                detail = detail,
                mediaType = mediaType,
                quality = quality.value,
                onQualityChange = { quality.value = it },
                movieEntry = movieEntry,
                inList = inList.value,
                onToggleInList = {
                    CloudMyList.toggle(context, detail)
                    inList.value = !inList.value
                },
                onPlay = { playTitle(
                    coroutineScope,
                    mediaType,
                    tmdbId,
                    quality.value,
                    detailState,
                    resolving,
                    resolveError,
                    resolveMsg,
                    nav,
                    playlistId,
               ) },
           )
       }
   }
}
