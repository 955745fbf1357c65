package com.dortatra.tv.data

import androidx.compose.ui.graphics.Color

/** A themed list of titles (a "pack"), shown as a hub tile. */
data class ThemedList(
    val id: String,
    val title: String,
    val subtitle: String,
    val accent: Color,
    val heroBackdropUrl: String,
    val section: Section,
) {
    /** The hub row a themed list is shown in. */
    enum class Section { MOODS, GENRES, ERAS, OCCASIONS }

    companion object {
        /** A pack's list, its face taken from [PackThemeMetadata]. */
        fun ofPack(slug: String, name: String): ThemedList {
            val meta = PackThemeMetadata.metaFor(slug, name)
            return ThemedList(slug, name, meta.subtitle, meta.accent, meta.heroBackdropUrl, meta.section)
        }
    }
}

/** A library title that matches an entry of a themed list. */
data class ThemedLibraryMatch(val card: MediaCard) {
    val poster: String? get() = card.poster
}
