package com.dortatra.tv.ui.screens

/** The season tabs' contentType by index: hands that index's season number to the type function. */
class SeasonTyped(
    private val seasons: List<Int>,
    private val typeCache: (Int) -> Any?,
) : (Int) -> Any? {
    /**
     * An index outside seasons throws before typeCache runs.
     */
    override fun invoke(index: Int): Any? = typeCache(seasons[index])
}
