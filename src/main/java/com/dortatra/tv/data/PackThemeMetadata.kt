package com.dortatra.tv.data

import androidx.compose.ui.graphics.Color

/**
 * Deterministic vibe layer for themed-pack hub tiles.
 *
 * From a pack's slug and name this derives a stable accent color, icon glyph,
 * ThemedList section, and a full-bleed backdrop from the slug hash.
 * Deterministic on purpose: the same pack always renders the same face.
 *
 * Backdrop: the slug's [HERO_OVERRIDES] entry when present, otherwise
 * [FALLBACK_HERO].
 */
internal object PackThemeMetadata {

    /** A pack's hub face. */
    data class Meta(
        val accent: Color,
        val glyph: String,
        val subtitle: String,
        val section: ThemedList.Section,
        /**
         * Full-bleed backdrop still. Absolute URL — the slug's [HERO_OVERRIDES]
         * entry, otherwise [FALLBACK_HERO].
         */
        val heroBackdropUrl: String,
    )

    /** Curated, saturated-but-readable hues. deterministic index = slug.hash(). */
    private val PALETTE: List<Color> = listOf(
        Color(0xFFF59E0B), // amber
        Color(0xFF06B6D4), // cyan
        Color(0xFF8B5CF6), // violet
        Color(0xFF10B981), // emerald
        Color(0xFFF43F5E), // rose
        Color(0xFF3B82F6), // blue
        Color(0xFFEAB308), // yellow
        Color(0xFFDC2626), // red
        Color(0xFF14B8A6), // teal
        Color(0xFF6366F1), // indigo
        Color(0xFFFB7185), // pink
        Color(0xFFA3E635), // lime
    )

    /**
     * Sections are picked by enum declaration order, so reordering or adding entries moves
     * existing slugs to different sections.
     */
    private val SECTIONS = ThemedList.Section.entries.toTypedArray()

    /** Backdrop used when a slug has no override. */
    private const val FALLBACK_HERO = "https://image.tmdb.org/t/p/original/9BBTo63ANSmhC4e6r62OJFuK2GL.jpg"

    /** Per-slug backdrop override. Values are absolute TMDb image URLs. */
    val HERO_OVERRIDES: Map<String, String> = mapOf(
        "sensual_cinema" to "https://image.tmdb.org/t/p/original/aC6wW62V6b0csr5iUnbOjYAqfhg.jpg",
    )

    /** Resolve the vibe for a pack. Stable for the same slug. */
    fun metaFor(slug: String, name: String): Meta {
        // Clearing the sign bit keeps indices non-negative. For example, a hashCode of -1 becomes
        // 2147483647, and 2147483647 % 12 = 7.
        val hash = slug.hashCode() and 0x7fffffff
        // All three picks share one hash. Because 12 is divisible by 4, a given accent always
        // pairs with the same glyph.
        return Meta(
            accent = PALETTE[hash % PALETTE.size],
            glyph = listOf("★", "◆", "●", "▲")[hash % 4],
            subtitle = shortSubtitle(name),
            section = SECTIONS[hash % SECTIONS.size],
            heroBackdropUrl = HERO_OVERRIDES[slug] ?: FALLBACK_HERO,
        )
    }

    /**
     * Kotlin's lowercase() is locale-independent, so subtitles don't vary by device locale.
     */
    private fun shortSubtitle(name: String): String = name.lowercase()
}
