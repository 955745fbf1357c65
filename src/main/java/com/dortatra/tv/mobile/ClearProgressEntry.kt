package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudProgressStore

internal class ClearProgressEntry(
    private val ctx: Context,
    private val cwVersion: MutableState<Int>,
) : (CloudProgressStore.Entry) -> Unit {
    override fun invoke(c: CloudProgressStore.Entry) {
        // The store is cleared before the bump, so rebuilds triggered by the bump already read
        // storage without this key.
        CloudProgressStore.clear(ctx, c.key)
        // Bump cwVersion so everything reading it rebuilds without the
        // cleared entry.
        cwVersion.value = cwVersion.value + 1
    }
}
