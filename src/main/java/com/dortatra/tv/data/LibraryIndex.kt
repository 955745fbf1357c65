package com.dortatra.tv.data

/**
 * The account's movies and series in memory, matchable by title. Primed by [primeLibraryIndex]
 * in the boot step; the library refresh resets it.
 */
object LibraryIndex {

    data class Entry(
        val kind: String,
        val streamId: Int,
        val seriesId: Int,
        val title: String,
        val poster: String?,
        val year: Int?,
        val container: String? = null,
    )

    /** "host|user|password" of the account the index holds. */
    @Volatile var primedKey: String? = null
    @Volatile var movieIdx: Map<String, List<Entry>> = emptyMap()
    @Volatile var seriesIdx: Map<String, List<Entry>> = emptyMap()
    @Volatile var allEntries: List<Entry> = emptyList()

    fun isPrimed(): Boolean = primedKey != null && allEntries.isNotEmpty()

    /**
     * The entry of [kind] ("movie" or "series") whose title matches [title] ignoring case,
     * punctuation and the year; when several match, the one of the year in [title] wins.
     */
    fun lookup(title: String, kind: String): Entry? {
        val hits = (if (kind == "series") seriesIdx else movieIdx)[TitleMatcher.normalize(title)].orEmpty()
        val year = TitleMatcher.extractYear(title)
        return hits.firstOrNull { year != null && it.year == year } ?: hits.firstOrNull()
    }

    fun reset() {
        primedKey = null
        movieIdx = emptyMap()
        seriesIdx = emptyMap()
        allEntries = emptyList()
    }
}

/** Title matching: "The Office (US) [2005]" and "the office us" are one title. */
object TitleMatcher {
    private val YEAR = Regex("""(?<!\d)(19\d\d|20\d\d)(?!\d)""")

    fun extractYear(title: String): Int? = YEAR.findAll(title).lastOrNull()?.value?.toInt()

    /** Lower case, no year, letters and digits only, single spaces. */
    fun normalize(title: String): String = title.lowercase()
        .replace(YEAR, " ")
        .replace(Regex("[^\\p{L}\\p{N}]+"), " ")
        .trim()

    fun <T> buildIndex(items: List<T>, key: (T) -> String): Map<String, List<T>> = items.groupBy { normalize(key(it)) }
}
