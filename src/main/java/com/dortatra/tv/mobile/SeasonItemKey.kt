package com.dortatra.tv.mobile

/**
 * Maps an index to key(items[p1]); an index outside items throws.
 */
internal class SeasonItemKey(
  private val key: (Any) -> Any,
  private val items: List<Any>
) : Function1<Int, Any> {
  override fun invoke(p1: Int): Any {
    val items = items
    val obj = items.get(p1)
    return key(obj)
  }
}
