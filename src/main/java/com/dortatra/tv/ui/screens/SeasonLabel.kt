package com.dortatra.tv.ui.screens

/** A season tab's key, as "season-<season number>". */
internal object SeasonLabel : (Int) -> Any {
    /**
     * For example, 3 gives "season-3"; equal season numbers always give equal keys.
     */
    override fun invoke(index: Int): Any = "season-$index"
}
