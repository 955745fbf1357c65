package com.dortatra.tv.ui.screens

/** 季标签列表按下标取 contentType：把该下标的季号交给类型函数。 */
class SeasonTyped(
    private val seasons: List<Int>,
    private val typeCache: (Int) -> Any?,
) : (Int) -> Any? {
    /**
     * An index outside seasons throws before typeCache runs.
     */
    override fun invoke(index: Int): Any? = typeCache(seasons[index])
}
