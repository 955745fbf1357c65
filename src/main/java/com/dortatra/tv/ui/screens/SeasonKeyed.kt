package com.dortatra.tv.ui.screens

/** The season tabs' key by index: hands that index's season number to the key function. */
class SeasonKeyed(
    private val seasons: List<Int>,
    private val keyCache: (Int) -> Any,
) : (Int) -> Any {
    /**
     * The key comes from the season number, not its position, so reordering keeps keys stable.
     */
    override fun invoke(index: Int): Any = keyCache(seasons[index])
}
