package com.dortatra.tv.mobile

/**
 * Maps an index to contentType(items[index]); with SeasonItemNullContentType every index gives null.
 */
internal class SeasonItemContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}

// Every season chip shares the same (unspecified) content type
internal object SeasonItemNullContentType : Function1<Any?, Any?> {
  override fun invoke(item: Any?): Any? {
    return null
  }
}
