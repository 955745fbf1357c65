/*
 * Keys a row item as its event id, a hyphen and its index, so repeated event ids still differ.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal object MobileSportsRowKey : (Int, CloudApi.Item) -> Any {
                            override fun invoke(idx: Int, item: CloudApi.Item): Any = item.eventId + "-" + idx
                        }
