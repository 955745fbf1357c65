/*
 * Click callback for a movie result: saves the query as a search term, bumps historyVersion, then
 * opens the detail route.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudPrefs

internal class MovieClickHandler(
    private val ctx: Context,
    private val nav: NavController,
    private val playlistId: String,
    private val debounced: MutableState<String>,
    private val historyVersion: MutableState<Int>
) : (CloudApi.Item) -> Unit {
    override fun invoke(it: CloudApi.Item) {
        // debounced.value is read at click time, so the saved term is the query current at that
        // moment.
        CloudPrefs.addSearchTerm(ctx, debounced.value); historyVersion.value++
        nav.navigate("clouddetail/$playlistId/${it.mediaType}/${it.tmdbId}")
    }
}
