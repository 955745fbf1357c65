package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.TmdbCastMember

/** 演员列表的 contentType：先按下标取项（越界时抛出），类型恒为 null。 */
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
