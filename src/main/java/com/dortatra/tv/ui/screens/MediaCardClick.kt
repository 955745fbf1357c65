package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.MediaCard

/** Card click → forwards [item] to the caller's [onCardClick]. */
internal class MediaCardClick(
    private val onCardClick: (MediaCard) -> Unit,
    private val item: MediaCard,
) : () -> Unit {
    /**
     * item is fixed at construction, so each card needs its own instance.
     */
    override fun invoke(): Unit = onCardClick.invoke(item)
}
