package com.dortatra.tv.mobile

/**
 * Maps an index to contentType(items[p1]); with SeasonItemNullContentType every index gives null.
 */
internal class SeasonItemContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>
) : Function1<Int, Any?> {
  override fun invoke(p1: Int): Any? {
    val items = items
    return contentType(items.get(p1))
  }
}

// Every season chip shares the same (unspecified) content type
internal object SeasonItemNullContentType : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    return null
  }
}
