package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudApi

/**
 * تنفيذ البحث بالذكاء الاصطناعي:
 * يُقارن بنصّ الاستعلام نفسه (وليس الحقل المؤجَّل).
 */
internal suspend fun runAiSearch(
    q: String, aiSearching: MutableState<Boolean>, query: MutableState<String>,
    aiResults: MutableState<List<CloudApi.Item>>, aiSearched: MutableState<Boolean>,
) {
    aiSearching.value = true
    // Any exception becomes an empty result, so aiSearching is always cleared, even when the
    // results are discarded.
    val found = runCatching { CloudApi.aiSearch(q) }.getOrDefault(emptyList())
    // لا تُحدِّث النتائج إذا تغيّر النصّ أثناء الانتظار
    if (q == query.value.trim()) {
        aiResults.value = found
        aiSearched.value = true
    }
    aiSearching.value = false
}
