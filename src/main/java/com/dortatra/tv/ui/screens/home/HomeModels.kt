package com.dortatra.tv.ui.screens.home

import androidx.compose.ui.graphics.Color
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.TmdbMovie
import com.dortatra.tv.data.TmdbTv
import com.dortatra.tv.data.WatchProgressStore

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
) {
    /** The cloud grid's key of the genre: "standup" and "tv_sitcoms" map to fixed keyword ids, every other genre to its tmdbGenreId. */
    val cloudGridKey: String get() = when (id) {
        "standup" -> "keyword_9716"
        "tv_sitcoms" -> "keyword_193171"
        else -> "genre_$tmdbGenreId"
    }
}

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

/**
 * A Continue Watching row: the local [progress], the [cloud] entry when it is a cloud title, and
 * the TMDB details once looked up.
 */
data class ContinueEntry(
    val progress: WatchProgressStore.Entry,
    val cloud: CloudProgressStore.Entry? = null,
    val tv: TmdbTv? = null,
    val movie: TmdbMovie? = null,
) {
    /** "series" or "movie" (a cloud show, "tv", counts as a series). */
    val effectiveKind: String get() = cloud?.let { if (it.mediaType == "tv") "series" else "movie" } ?: progress.kind
    val effectiveTitle: String get() = cloud?.title ?: progress.title
}
