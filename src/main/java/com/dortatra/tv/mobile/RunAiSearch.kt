package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudApi
import kotlinx.coroutines.CancellationException

/**
 * تنفيذ البحث بالذكاء الاصطناعي:
 * يُقارن بنصّ الاستعلام نفسه (وليس الحقل المؤجَّل).
 */
internal suspend fun runAiSearch(
    q: String, aiSearching: MutableState<Boolean>, query: MutableState<String>,
    aiResults: MutableState<List<CloudApi.Item>>, aiSearched: MutableState<Boolean>,
) {
    aiSearching.value = true
    // Any failure becomes an empty result, so aiSearching is cleared, even when the results are
    // discarded; a cancelled search (a newer query) clears it and ends here, publishing nothing.
    val found = runCatching { CloudApi.aiSearch(q) }
        .getOrElse { if (it is CancellationException) { aiSearching.value = false; throw it } else emptyList() }
    // لا تُحدِّث النتائج إذا تغيّر النصّ أثناء الانتظار
    if (q == query.value.trim()) {
        aiResults.value = found
        aiSearched.value = true
    }
    aiSearching.value = false
}
