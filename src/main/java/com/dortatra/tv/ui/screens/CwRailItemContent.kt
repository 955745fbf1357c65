/*
 * Renders the whole continue-watching rail as one lazy item and gives CloudCwRail two entry
 * callbacks. The resume callback runs resumeEntry on the given coroutine scope and reports into
 * resolvingState and resolveErrorState. The remove callback writes the entry into
 * removePromptForState.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudProgressStore
import kotlinx.coroutines.CoroutineScope

class CwRailItemContent(val cwEntries: List<CloudProgressStore.Entry>, val scope: CoroutineScope, val ctx: Context, val nav: NavController, val playlistId: String, val resolvingState: MutableState<Boolean>, val resolveErrorState: MutableState<String?>, val removePromptForState: MutableState<CloudProgressStore.Entry?>) {

    /**
     * The remove callback is remembered with no keys, so it keeps the removePromptForState it
     * first captured in this composition slot.
     */
    @Composable
    internal fun LazyItemScope.Content() = CloudCwRail(cwEntries, remember(scope, ctx, nav, playlistId) {
        { entry: CloudProgressStore.Entry ->
            scope.resumeEntry(resolvingState, resolveErrorState, ctx, nav, playlistId, entry)
        }
    }, remember {
        { entry: CloudProgressStore.Entry ->
            removePromptForState.setRemovePromptFor(entry)
        }
    })
}
