package com.dortatra.tv.ui.screens

/** 不区分类型：对任何项都返回 null。 */
object SeasonNoKey : (Any) -> Nothing? {
    /**
     * Every item maps to null, so all items share one content type.
     */
    override fun invoke(item: Any): Nothing? = null
}
