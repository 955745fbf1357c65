/*
 * Renders the see-all tile at a rail's end; its click opens the sports grid route for this
 * playlist and rail.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal class MobileSportsRowSeeAllItem(
                        private val nav: NavController,
                        private val playlistId: String,
                        private val rail: CloudApi.FamilyRail
                    ) {
                        @Composable
                        fun LazyItemScope.Content() {
                            MobileSeeAllTile(
                                onClick = {
                                    val cat = Uri.encode(rail.id)
                                    val t = Uri.encode(rail.title)
                                    nav.navigate("msportsgrid/$playlistId/$cat?title=$t")
                                }
                            )
                        }
                    }
