package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.TmdbCastMember

/** The cast list's key by index: hands the index and its cast member to the key function. */
class SeriesCastIndexedKey(
    private val key: (Int, TmdbCastMember) -> Any?,
    private val items: List<TmdbCastMember>,
) : (Int) -> Any? {
    /**
     * An index outside items throws before key is called.
     */
    override fun invoke(index: Int): Any? = key(index, items[index])
}
