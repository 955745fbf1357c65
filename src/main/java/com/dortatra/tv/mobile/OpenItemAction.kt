/*
 * Opens one search result: it records the current debounced query, then navigates to a route built
 * from playlistId, mediaType and tmdbId.
 */
package com.dortatra.tv.mobile

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudPrefs

private class OpenItemAction(
    private val ctx: Context,
    private val nav: NavController,
    private val playlistId: String,
    private val item: CloudApi.Item,
    private val debounced: MutableState<String>,
    private val historyVersion: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
            // Remember the search term and bump the version so the history list refreshes
            CloudPrefs.addSearchTerm(ctx, debounced.value)
            historyVersion.value = historyVersion.value + 1
            // Navigation comes last, after the term is stored. For example, playlist p1, mediaType
            // tv and tmdbId 42 give mclouddetail/p1/tv/42.
            nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
    }
}
