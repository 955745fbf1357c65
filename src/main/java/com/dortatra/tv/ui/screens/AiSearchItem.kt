/*
 * Renders the AI search slot of a lazy list. While aiSearching is true it shows a small spinner
 * with a status line. Otherwise it shows a rail of aiResults whose clicks go to an AiClickHandler.
 * Reading the shared MutableState holders inside invoke makes the slot recompose when the flag or
 * the results change.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary

/**
 * The four MutableState fields are shared holders rather than snapshots, so a later write by any
 * holder owner shows up on the next read.
 */
internal class AiSearchItem(
    private val resultsFocusable: Boolean,
    private val toggleMyList: (CloudApi.Item) -> Unit,
    private val ctx: Context,
    private val nav: NavController,
    private val playlistId: String,
    private val aiSearching: MutableState<Boolean>,
    private val aiResults: MutableState<List<CloudApi.Item>>,
    private val debounced: MutableState<String>,
    private val historyVersion: MutableState<Int>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) {
        if (aiSearching.value) {
            // Tiny inline header
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    strokeWidth = 2.dp,
                    color = cyan
                )
                Spacer(Modifier.width(10.dp))
                Text("AI is thinking…", color = textSecondary,
                    fontSize = 13.sp, fontWeight = FontWeight.Medium)
            }
        } else {
            // The handler is rebuilt only when ctx, nav or playlistId change; debounced and
            // historyVersion are passed as holders, so a value change needs no rebuild.
            val aiClickHandler = remember(ctx, nav, playlistId) {
                AiClickHandler(ctx, nav, playlistId, debounced, historyVersion)
            }
            // firstFocus is null, so this rail is never handed a focus requester.
            CloudSearchRail(
                title = "AI Picks ✦",
                itemCount = aiResults.value.size,
                items = aiResults.value,
                firstFocus = null,
                focusable = resultsFocusable,
                onMyListToggle = toggleMyList,
                onItemClick = aiClickHandler
            )
        }
    }
}
