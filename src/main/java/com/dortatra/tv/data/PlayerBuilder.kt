package com.dortatra.tv.data

/** Player-side switches shared by the screens. */
object PlayerBuilder {
    /**
     * Whether this build is the dev channel, where Cloud VOD and the dev-only pages show. Nothing
     * in this build selects that channel, so it is the release channel.
     */
    fun isDevChannel(): Boolean = false
}
