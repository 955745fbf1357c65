package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

// (Int) -> Any wrapper for the item key of an index-based grid. Holds a key
// builder that needs (index, item) and the item list itself, so invoke(index)
// looks the item up by index.
class IndexedKey(
    private val key: (Int, CloudApi.Item) -> Any,
    private val items: List<CloudApi.Item>,
) : (Int) -> Any {
    /**
     * The index must lie within items; otherwise the list lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(i: Int): Any = key(i, items[i])
}
