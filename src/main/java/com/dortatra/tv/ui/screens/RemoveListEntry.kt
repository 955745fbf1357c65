/*
 * A click action that passes its fixed entry to setRemoveListFor on removeListForState each time
 * it is invoked.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudListStore

class RemoveListEntry(val entry: CloudListStore.Entry, val removeListForState: MutableState<CloudListStore.Entry?>) : () -> Unit {

    override fun invoke() {
        removeListForState.setRemoveListFor(entry)
    }
}
