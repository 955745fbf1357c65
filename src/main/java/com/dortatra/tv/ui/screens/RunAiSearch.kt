package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudApi
import kotlinx.coroutines.CancellationException

/**
 * Results are published only when q equals the trimmed query, so callers should pass q trimmed.
 */
internal suspend fun runAiSearch(
    q: String,
    aiSearching: MutableState<Boolean>,
    query: MutableState<String>,
    aiResults: MutableState<List<CloudApi.Item>>,
    aiSearched: MutableState<Boolean>
) {
    setAiSearching(aiSearching, true)
    // A failed search yields an empty list, so aiSearching is still cleared; a cancelled one (a
    // newer query) clears it and ends here, publishing nothing.
    val r = try { CloudApi.aiSearch(q) } catch (e: CancellationException) { setAiSearching(aiSearching, false); throw e }
        catch (_: Throwable) { emptyList() }
    // Only publish results if the query hasn't changed while the search was running
    if (q == readQuery(query).trim()) {
        setAiResults(aiResults, r)
        setAiSearched(aiSearched, true)
    }
    setAiSearching(aiSearching, false)
}
