package com.dortatra.tv.data

object CloudVod {
    /**
     * Fixed at compile time; unlike active(), it does not vary by channel.
     */
    const val REPLACES_XTREAM = true

    /** Cloud VOD is active only on the dev channel. */
    fun active(): Boolean = PlayerBuilder.isDevChannel()
}
