/*
 * Adapts a two-argument key function to an index-only one by looking up the item at that index in
 * the held list.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal class MobileSportsRowIndexedKey(
                    private val key: (Int, CloudApi.Item) -> Any,
                    private val items: List<CloudApi.Item>,
                ) : (Int) -> Any {
                    override fun invoke(idx: Int): Any = key(idx, items[idx])
                }
