package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.TmdbCastMember

/** The cast list's contentType: the item is read by index first (out of range throws); the type is always null. */
class SeriesCastIndexedType(
    private val items: List<TmdbCastMember>,
) : (Int) -> Any? {
    /**
     * items[index] is read only for its bounds check, so every item shares the null content type.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
