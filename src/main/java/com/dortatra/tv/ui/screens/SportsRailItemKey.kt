/*
 * Builds a key from event id and index: event "a" at index 2 gives "a-2".
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

internal object SportsRailItemKey : (Int, CloudApi.Item) -> String {
    override fun invoke(index: Int, item: CloudApi.Item): String = "${item.eventId}-$index"
}
