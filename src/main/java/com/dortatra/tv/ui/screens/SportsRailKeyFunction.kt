/*
 * Turns the two-argument key into an index-only key by fetching the item at that index.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

internal class SportsRailKeyFunction(
    private val key: (Int, CloudApi.Item) -> Any,
    private val items: List<CloudApi.Item>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
