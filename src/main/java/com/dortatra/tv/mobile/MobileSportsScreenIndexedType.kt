package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

/**
 * Reading items[idx] still throws if the index is out of range.
 */
internal class MobileSportsScreenIndexedType(private val items: List<CloudApi.FamilyRail>) : (Int) -> Any? {
                    // Every rail shares the same (null) content type.
                    override fun invoke(idx: Int): Any? { items[idx]; return null }
                }
