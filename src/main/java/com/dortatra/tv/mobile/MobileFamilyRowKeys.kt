/*
 * Adapts a two-argument key function to an index-only key lookup.
 */
package com.dortatra.tv.mobile

private class MobileFamilyRowKeys(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
