package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dortatra.tv.data.CloudListStore

// Label includes a "· N · hold to remove" hint. Tells mobile users they can
// delete items by holding their finger on a tile.
@Composable
internal fun LazyItemScope.MyListLabelItem(
                cloudMyList: List<CloudListStore.Entry>,
) {
        // The count is the list size at composition, so an empty list reads "· 0 · hold to
        // remove".
        SectionLabel("MY LIST", "· ${cloudMyList.size} · hold to remove")
}
