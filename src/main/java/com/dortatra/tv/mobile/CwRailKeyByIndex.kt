/*
 * Maps a lazy-list index to a key by applying key to items at that index.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudProgressStore

internal class CwRailKeyByIndex(
    private val key: (CloudProgressStore.Entry) -> Any,
    private val items: List<CloudProgressStore.Entry>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
