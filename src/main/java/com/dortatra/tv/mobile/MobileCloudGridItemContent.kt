/*
 * Draws the grid cell at an index as a card whose click navigates to a detail route built from
 * playlistId, item.mediaType and item.tmdbId.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

public class MobileCloudGridItemContent(
  public val items: List<CloudApi.Item>,
  public val nav: NavController,
  public val playlistId: String,
) {
  @Composable
  public operator fun invoke(
    scope: LazyGridItemScope,
    index: Int,
  ) {
    val item: CloudApi.Item = items[index]
    // Keyed on nav, playlistId and item, so the click lambda is rebuilt only when one of them
    // changes.
    val onClick = remember(nav, playlistId, item) {
      { nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}") }
    }
    MobileCloudGridCard(
      item = item,
      onClick = onClick,
    )
  }
}
