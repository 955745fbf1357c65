/*
 * Wraps a sports catalog so a lazy list item can show it through MobileSportsHero, keeping the
 * catalog in a field until Content runs.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dortatra.tv.data.CloudApi

internal class MobileSportsHeroItem(private val cat: CloudApi.SportsCatalog) {
                        @Composable
                        fun LazyItemScope.Content() {
                            MobileSportsHero(cat)
                        }
                    }
