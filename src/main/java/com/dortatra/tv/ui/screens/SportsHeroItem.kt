/*
 * Lets the catalog hero banner be placed as one item of a lazy list.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dortatra.tv.data.CloudApi

@Composable
internal fun LazyItemScope.SportsHeroItem(cat: CloudApi.SportsCatalog) { SportsHero(cat) }
