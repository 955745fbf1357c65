package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

public class MobileCloudGridItemType(
  public val items: List<CloudApi.Item>,
) : Function1<Int, Any?> {
  // All items share one content type; the lookup still checks the index.
  override fun invoke(index: Int): Any? {
    items[index]
    // A null content type places every item in the grid's single default type.
    return null
  }
}
