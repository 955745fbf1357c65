/*
 * Renders one sports rail per lazy list index, handing it the navigation controller and playlist
 * id for its own links, and sending each play request to the shared SportsPlayer.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.SportsPlayer

internal class MobileSportsScreenRailItem(
                    private val items: List<CloudApi.FamilyRail>,
                    private val nav: NavController,
                    private val playlistId: String,
                    private val player: SportsPlayer,
                ) {
                    @Composable
                    fun LazyItemScope.Content(idx: Int) {
                        val rail = items[idx]
                        MobileSportsRow(
                            rail = rail,
                            nav = nav,
                            playlistId = playlistId,
                            onPlay = { player.play(it) },
                        )
                    }
                }
