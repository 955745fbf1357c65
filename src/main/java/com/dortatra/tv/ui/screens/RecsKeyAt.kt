/*
 * Adapts an (index, item) key function to the index-only form that lazy lists call, by looking up
 * the item at that index.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

private class RecsKeyAt(
    private val key: (Int, CloudApi.Item) -> Any,
    private val items: List<CloudApi.Item>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
