/*
 * Draws a centred pill. Each click raises the visible count by PAGE_MORE, and the pill's label
 * shows how many items lie beyond that count. The caller owns both states: this code only raises
 * visible and only reads the size of items. Nothing here limits visible to the list length or
 * hides the pill.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.theme.cyan

/** Load-more affordance — a pill that reveals 25 more items. */
@Composable
internal fun ShowMoreItem(visible: MutableState<Int>, items: MutableState<List<CloudApi.Item>>) {
  Box(Modifier.fillMaxWidth().padding(top = 6.dp), contentAlignment = Alignment.Center) {
    Box(
      modifier =
          Modifier.clip(RoundedCornerShape(999.dp))
              .background(Color(0x22FFFFFF))
              .clickable { visible.value = visible.value + PAGE_MORE }
              .padding(horizontal = 26.dp, vertical = 11.dp),
      contentAlignment = Alignment.TopStart,
    ) {
      // The remaining count is the list size minus visible. For example, 60 items with 25 visible
      // read "SHOW MORE · 35 more".
      Text("SHOW MORE · ${items.value.size - visible.value} more", color = cyan, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 1.2.sp)
    }
  }
}
