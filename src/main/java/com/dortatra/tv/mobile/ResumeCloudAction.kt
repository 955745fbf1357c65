/*
 * Passes a tap on a cloud Continue-Watching card on to resumeCloud.
 */
package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudProgressStore
import kotlinx.coroutines.CoroutineScope

/** Tap on a cloud Continue-Watching card: resumes that entry. */
internal fun onCloudCwClick(
    entry: CloudProgressStore.Entry,
    scope: CoroutineScope,
    cloudResolving: MutableState<Boolean>,
    context: Context,
    nav: NavController,
    playlistId: String,
) {
    // resumeCloud takes the entry as its last argument.
    resumeCloud(scope, cloudResolving, context, nav, playlistId, entry)
}
