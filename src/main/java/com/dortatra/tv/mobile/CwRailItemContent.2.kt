package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudProgressStore
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.CwRailItemContent(
    cwEntries: List<CloudProgressStore.Entry>,
    scope: CoroutineScope,
    ctx: Context,
    nav: NavController,
    playlistId: String,
    resolving: MutableState<Boolean>,
    resolveError: MutableState<String>,
    removeEntry: MutableState<CloudProgressStore.Entry?>,
) {
    // Rebuilt only when scope, context, controller or playlist changes; resolving and resolveError
    // are state holders, read when the callback runs.
    val onResume = remember(scope, ctx, nav, playlistId) {
        { e: CloudProgressStore.Entry ->
            resumeEntry(scope, resolving, resolveError, ctx, nav, playlistId, e)
        }
    }
    // No keys, so the same lambda instance survives every recomposition; it only sets the entry to
    // remove.
    val onRemove = remember {
        { e: CloudProgressStore.Entry -> removeEntry.value = e }
    }
    MobileCloudCwRail(cwEntries, onResume, onRemove)
}
