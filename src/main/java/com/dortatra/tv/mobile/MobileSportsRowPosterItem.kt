/*
 * Holds a row's items and play callback so a lazy list can draw the poster at a given index.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dortatra.tv.data.CloudApi

internal class MobileSportsRowPosterItem(
                        private val items: List<CloudApi.Item>,
                        private val onPlay: (CloudApi.Item) -> Unit
                    ) {
                        @Composable
                        fun LazyItemScope.Content(idx: Int) {
                            // Any idx outside items makes this lookup throw; tapping the poster
                            // passes this item to onPlay.
                            val item = items[idx]
                            com.dortatra.tv.mobile.MobileCloudPoster(item = item, onClick = { onPlay(item) })
                        }
                    }
