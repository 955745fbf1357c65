/*
 * Turns an (index, item) key function into an index-only one by reading items[index].
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

public class MobileCloudGridItemKey(
  val key: Function2<Int, CloudApi.Item, Any>,
  val items: List<CloudApi.Item>,
) : Function1<Int, Any> {
  override fun invoke(index: Int): Any = key(index, items[index])
}
