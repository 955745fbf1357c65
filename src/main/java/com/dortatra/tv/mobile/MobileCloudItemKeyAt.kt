/*
 * Maps an index to a key by applying the per-item key function to items[index].
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

private class MobileCloudItemKeyAt(
    private val items: List<CloudApi.Item>,
    private val key: (CloudApi.Item) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
