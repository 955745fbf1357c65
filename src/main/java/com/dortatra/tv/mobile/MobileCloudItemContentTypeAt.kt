/*
 * Gives a lazy list an index-based content type by applying the per-item function to items[index].
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

private class MobileCloudItemContentTypeAt(
    private val items: List<CloudApi.Item>,
    private val contentType: (CloudApi.Item) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
