/*
 * Turns a key function of (index, item) into a key lookup by index alone, reading the item from
 * items.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

private class ItemKeyAt(
    private val key: (Int, CloudApi.Item) -> Any,
    private val items: List<CloudApi.Item>,
) : (Int) -> Any {
    override fun invoke(it: Int): Any = key(it, items[it])
}
