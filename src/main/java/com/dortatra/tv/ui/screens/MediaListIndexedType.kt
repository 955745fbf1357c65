package com.dortatra.tv.ui.screens

// Content type lookup: every item shares the same (null) type.
class MediaListIndexedType(val items: List<Any?>) : (Int) -> Any? {

    /**
     * Null and non-null items alike give null; an out-of-range index still throws.
     */
    override fun invoke(index: Int): Any? {
        return items[index]?.let {
            null
        }
    }
}
