/*
 * Supplies the content type for each item index in a rail, which is null for every item.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

class MobileTrueCrimeRowContentType(private val items: List<CloudApi.Item>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
