package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

/**
 * Reading items[idx] still throws if the index is out of range.
 */
internal class MobileSportsRowIndexedType(private val items: List<CloudApi.Item>) : (Int) -> Any? {
                        // Every item shares the same (null) content type.
                        override fun invoke(idx: Int): Any? { items[idx]; return null }
                    }
