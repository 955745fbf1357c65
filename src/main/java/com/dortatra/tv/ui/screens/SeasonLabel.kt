package com.dortatra.tv.ui.screens

/** 季标签的 key，形如 "season-<季号>"。 */
internal object SeasonLabel : (Int) -> Any {
    /**
     * For example, 3 gives "season-3"; equal season numbers always give equal keys.
     */
    override fun invoke(index: Int): Any = "season-$index"
}
