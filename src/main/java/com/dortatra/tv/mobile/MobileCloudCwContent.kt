package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudProgressStore
import kotlinx.coroutines.CoroutineScope

/**
 * Lazy Continue-Watching rail for the mobile cloud section screen.
 * Tapping an entry resumes it; the remove callback stores the entry
 * in [removeEntry].
 */
internal class MobileCloudCwContent(
    private val cwEntries: List<CloudProgressStore.Entry>,
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val nav: NavController,
    private val playlistId: String,
    private val resolving: MutableState<Boolean>,
    private val resolveError: MutableState<String?>,
    private val removeEntry: MutableState<CloudProgressStore.Entry?>,
) {
    /**
     * Declared on LazyItemScope, so it can only be called from inside a lazy list item.
     */
    @Composable
    fun LazyItemScope.Content() {
        // Resume gets the resolving and error states so it can report progress and failure. Remove
        // only records the entry in removeEntry and deletes nothing here.
        MobileCloudCwRail(
            cwEntries,
            { e -> resumeEntry(scope, resolving, resolveError, ctx, nav, playlistId, e) },
            { e -> removeEntry.value = e },
        )
    }
}
