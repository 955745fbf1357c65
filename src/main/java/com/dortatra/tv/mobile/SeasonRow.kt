/*
 * Adds one clickable chip per season of a detail to a lazy list, labelled "S" followed by the
 * season number. A chip whose number equals selectedSeason gets a cyan background and black text,
 * while the others are dark with grey text. Clicking a chip passes its season number to onSeason.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.theme.cyan

internal class SeasonRow(
  private val detail: CloudApi.Detail,
  private val selectedSeason: Int,
  private val onSeason: (Int) -> Unit
) : Function1<LazyListScope, Unit> {
  override fun invoke(scope: LazyListScope) {
    val seasons = detail.seasons
    val numSeasons = seasons.size
    // Every item gets a null content type, since SeasonItemNullContentType ignores the season it
    // is given.
    val contentType = SeasonItemContentType(SeasonItemNullContentType, seasons)
    // The key is null, so items are identified by position; an empty season list adds no chips.
    scope.items(numSeasons, null, contentType) { index ->
      val season = seasons[index]
      // The chip of the season currently shown is highlighted
      val selected = season.number == selectedSeason
      // Remembered per onSeason and season, so recomposition reuses the same click action unless
      // either one changes.
      val onClick = remember(onSeason, season) { SeasonSelectAction(onSeason, season) }
      Box(
        modifier = Modifier
          .clip(RoundedCornerShape(18.dp))
          .background(if (selected) cyan else Color(0xFF1B2740))
          .clickable(onClick = onClick)
          .padding(horizontal = 16.dp, vertical = 7.dp)
      ) {
        Text(
          text = "S" + season.number,
          color = if (selected) Color.Black else Color(0xFFCBD5E1),
          fontSize = 13.sp,
          fontWeight = FontWeight.Bold
        )
      }
    }
  }

}
