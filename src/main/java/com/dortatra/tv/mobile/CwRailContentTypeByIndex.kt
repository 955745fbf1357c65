/*
 * Adapts a per-entry content-type function into an index lookup that reads items at that index.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudProgressStore

internal class CwRailContentTypeByIndex(
    private val contentType: (CloudProgressStore.Entry) -> Any?,
    private val items: List<CloudProgressStore.Entry>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
