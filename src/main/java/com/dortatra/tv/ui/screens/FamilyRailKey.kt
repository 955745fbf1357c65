/*
 * Builds a list key from the rail id and index: id "a" at index 3 gives "a-3".
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

internal object FamilyRailKey : (Int, CloudApi.FamilyRail) -> String {
    override fun invoke(index: Int, rail: CloudApi.FamilyRail): String = "${rail.id}-$index"
}
