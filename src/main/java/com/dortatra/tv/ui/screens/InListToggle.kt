/*
 * Click handler that toggles the detail's item in CloudListStore and writes the Boolean the store
 * returns into inList.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudListStore

internal class InListToggle(
    private val context: Context,
    private val detail: CloudApi.Detail,
    private val inList: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The UI state takes the store's answer rather than flipping its own value, so it cannot
        // drift from the stored list.
        inList.value = CloudListStore.toggle(context, detail.item)
    }
}
