/*
 * Binds one item to the play callback, so a click with no arguments plays it.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

internal class SportsRailPlayAction(
    private val onPlay: (CloudApi.Item) -> Unit,
    private val item: CloudApi.Item
) : () -> Unit {
    override fun invoke() { onPlay(item) }
}
