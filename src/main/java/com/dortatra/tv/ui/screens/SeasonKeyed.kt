package com.dortatra.tv.ui.screens

/** 季标签列表按下标取 key：把该下标的季号交给 key 函数。 */
class SeasonKeyed(
    private val seasons: List<Int>,
    private val keyCache: (Int) -> Any,
) : (Int) -> Any {
    /**
     * The key comes from the season number, not its position, so reordering keeps keys stable.
     */
    override fun invoke(index: Int): Any = keyCache(seasons[index])
}
