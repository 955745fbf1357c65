/*
 * Handles a tap on a cloud search result in three steps: it stores the debounced search text,
 * bumps a history counter, then opens that item's detail route.
 */
package com.dortatra.tv.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudPrefs

internal class CloudDetailNavAction(
	private val ctx: Context,
	private val nav: NavController,
	private val playlistId: String,
	private val debounced: MutableState<String>,
	private val historyVersion: MutableState<Int>,
) : (CloudApi.Item) -> Unit {
	override fun invoke(item: CloudApi.Item) {
		// Saves the search term and refreshes the history before the details open.
		CloudPrefs.addSearchTerm(ctx, debounced.value)
		// Each increment gives the state a new value, so any composable that reads historyVersion
		// recomposes.
		historyVersion.value = historyVersion.value + 1
		// The route segments are playlistId, mediaType and tmdbId, in that order.
		nav.navigate("clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
	}
}
