package com.dortatra.tv.ui.screens.home

import androidx.compose.ui.graphics.Color

/** A tile of the Discoveries page; [type] names the hub it opens ("family", "sports", "movie", ...). */
data class DiscoveryCard(val type: String, val title: String)

/** A genre tile: a cloud genre ([tmdbGenreId]) and, where the account has one, its own category. */
data class Genre(
    val id: String,
    val displayName: String,
    val tagline: String,
    val backdropUrl: String,
    val accent: Color,
    val tmdbGenreId: Int,
    val xtreamCategoryId: String? = null,
)

/** A movie collection (a TMDB collection such as a franchise). */
data class MovieCollection(
    val displayName: String,
    val tagline: String,
    val backdropUrl: String,
    val accent: Color,
    val tmdbCollectionId: Int,
)

/** A release-year tile of the decade rails. */
data class MovieYear(
    val year: Int,
    val searchKeyword: String,
    val tagline: String,
    val backdropUrl: String,
    val accent: Color,
)

/** An entry of the TV home's left sidebar. */
data class SidebarItem(val route: String, val label: String)
