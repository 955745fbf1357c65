/*
 * Adapts resolveAndPlay into a callback that takes a single Long, capturing the screen's state
 * holders, navigation and identifiers.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import kotlinx.coroutines.CoroutineScope

internal class ResolvePlayCallback(
    private val scope: CoroutineScope,
    private val resolving: MutableState<Boolean>,
    private val resolveError: MutableState<String?>,
    private val resolveMsg: MutableState<String?>,
    private val mediaType: String,
    private val tmdbId: Int,
    private val quality: MutableState<String>,
    private val detail: MutableState<CloudApi.Detail?>,
    private val nav: NavController,
    private val playlistId: String,
) : (Long) -> Unit {
    override fun invoke(value: Long) {
        // The MutableState holders themselves are forwarded, not their current values, so
        // resolveAndPlay reads quality and detail as they are at call time and can update
        // resolving, resolveError and resolveMsg.
        resolveAndPlay(scope, resolving, resolveError, resolveMsg, mediaType, tmdbId, quality, detail, nav, playlistId, null, null, value)
    }
}
