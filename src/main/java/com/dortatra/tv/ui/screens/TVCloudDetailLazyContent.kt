/*
 * Builds the rows of a cloud title's detail screen as a function applied to a LazyListScope, so an
 * instance can be passed as a lazy column's content. A hero item always comes first. A cast row, a
 * season row and episode items follow only when their data is present. Recommendations close the
 * list when any are loaded. Episodes and recommendations are read from their states inside invoke,
 * so the rows match those values at the time the list is built.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudProgressStore
import kotlinx.coroutines.CoroutineScope

internal class TVCloudDetailLazyContent(
    private val d: CloudApi.Detail,
    private val mediaType: String,
    private val heroFocused: MutableState<Boolean>,
    private val movieEntry: CloudProgressStore.Entry?,
    private val inList: MutableState<Boolean>,
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val tmdbId: Int,
    private val nav: NavController,
    private val playlistId: String,
    private val quality: MutableState<String>,
    private val resolving: MutableState<Boolean>,
    private val resolveError: MutableState<String?>,
    private val resolveMsg: MutableState<String?>,
    private val detail: MutableState<CloudApi.Detail?>,
    private val selectedSeason: MutableState<Int?>,
    private val episodes: MutableState<List<CloudApi.Episode>>,
    private val epEntries: Map<Int, CloudProgressStore.Entry?>,
    private val recs: MutableState<List<CloudApi.Item>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The hero item is added with no condition, so it appears even when the detail has no
        // cast, seasons or recommendations.
        lazyColumn.item(key = "hero", content = HeroItem(heroFocused, d, mediaType, movieEntry, inList, ctx, scope, tmdbId, nav, playlistId,
                quality, resolving, resolveError, resolveMsg, detail))

        if (d.cast.isNotEmpty()) {
            lazyColumn.item(key = "cast", content = CastRowItem(d, nav, playlistId))
        }

        // Seasons and episodes are added only when mediaType is exactly "tv"; any other value
        // skips this whole block.
        if (mediaType == "tv") {
            if (d.seasons.isNotEmpty()) {
                lazyColumn.item(key = "seasons") { TVCloudSeasonsRow(d, selectedSeason) }
            }
            // Episodes are read once into a local, so the item count and the per-index key lookup
            // below use the same list.
            val localEpisodes = episodes.value
            // Episode keys depend on the currently selected season
            val episodeItem = EpisodeItemContent(localEpisodes, epEntries, scope, mediaType, tmdbId, nav, playlistId,
                selectedSeason, resolving, resolveError, resolveMsg, quality, detail)
            // The key lambda indexes localEpisodes with indices below its size, so it stays in
            // range. One EpisodeItemContent instance renders every index.
            lazyColumn.items(localEpisodes.size, key = { episodeKey(selectedSeason)(localEpisodes[it]) }) { i -> with(episodeItem) { invoke(i) } }
        }

        if (recs.value.isNotEmpty()) {
            lazyColumn.RecsSection(nav, playlistId, recs)
        }
    }
}
