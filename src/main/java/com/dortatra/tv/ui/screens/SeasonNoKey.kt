package com.dortatra.tv.ui.screens

/** No content types: null for every item. */
object SeasonNoKey : (Any) -> Nothing? {
    /**
     * Every item maps to null, so all items share one content type.
     */
    override fun invoke(item: Any): Nothing? = null
}
