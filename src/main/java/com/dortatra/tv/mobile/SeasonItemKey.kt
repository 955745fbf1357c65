package com.dortatra.tv.mobile

/**
 * Maps an index to key(items[index]); an index outside items throws.
 */
internal class SeasonItemKey(
  private val key: (Any) -> Any,
  private val items: List<Any>
) : Function1<Int, Any> {
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}
