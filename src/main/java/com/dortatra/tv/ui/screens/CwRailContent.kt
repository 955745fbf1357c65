/*
 * Adapts the continue-watching rail to its callbacks. Picking an entry hands it to resumeEntry
 * along with the shared resolving and error states. Asking to remove an entry stores it in
 * removePromptFor for the removal prompt.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudProgressStore
import kotlinx.coroutines.CoroutineScope

/**
 * Continue-watching rail item: picking an entry resumes it, the second callback
 * opens the removal prompt for that entry.
 */
@Composable
internal fun LazyItemScope.CwRailContent(
    cwEntries: List<CloudProgressStore.Entry>,
    scope: CoroutineScope,
    ctx: Context,
    nav: NavController,
    playlistId: String,
    resolving: MutableState<Boolean>,
    resolveError: MutableState<String?>,
    removePromptFor: MutableState<CloudProgressStore.Entry?>,
) {
    val resume: (CloudProgressStore.Entry) -> Unit = { e ->
        resumeEntry(scope, resolving, resolveError, ctx, nav, playlistId, e)
    }
    val promptRemove: (CloudProgressStore.Entry) -> Unit = { e ->
        removePromptFor.value = e
    }
    // The lambdas capture the scope, context, navigation and states, so CloudCwRail only has to
    // pass back the picked entry.
    CloudCwRail(cwEntries, resume, promptRemove)
}
