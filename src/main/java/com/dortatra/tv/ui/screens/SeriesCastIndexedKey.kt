package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.TmdbCastMember

/** 演员列表按下标取 key：把下标和对应的演员交给 key 函数。 */
class SeriesCastIndexedKey(
    private val key: (Int, TmdbCastMember) -> Any?,
    private val items: List<TmdbCastMember>,
) : (Int) -> Any? {
    /**
     * An index outside items throws before key is called.
     */
    override fun invoke(index: Int): Any? = key(index, items[index])
}
