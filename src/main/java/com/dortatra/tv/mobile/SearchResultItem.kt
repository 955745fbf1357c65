/*
 * Draws one term chip in a lazy list: a rounded dark box with a one-line label. Tapping it writes
 * that term back into the shared query state. The term is read by index from the captured list.
 * The click handler is remembered per term, so a new SetQueryAction is made only when the term in
 * that slot changes.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class SearchResultItem(private val items: List<String>, private val queryState: MutableState<String>) {
    @Composable public operator fun LazyItemScope.invoke(index: Int) {
            // An index outside items throws, so callers must pass indices from 0 to items.size -
            // 1.
            val term = items[index]
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFF1B2740))
                    .border(1.dp, Color(0x26FFFFFF), RoundedCornerShape(16.dp))
                    .clickable(onClick = remember(term) { SetQueryAction(term, queryState) })
                    .padding(horizontal = 14.dp, vertical = 7.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // maxLines = 1 keeps long terms on a single line, so every chip keeps the same
                // height.
                Text(term, color = Color(0xFFCBD5E1), fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            }
        }
    }
