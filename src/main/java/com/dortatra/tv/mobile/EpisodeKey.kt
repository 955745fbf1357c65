package com.dortatra.tv.mobile

import com.dortatra.tv.data.XtreamEpisode

// Stable list key for an Xtream episode.
object EpisodeKey : (XtreamEpisode) -> Any {
    /**
     * Lazy list keys must be unique, so id and episode number are combined.
     */
    override fun invoke(e: XtreamEpisode): Any = "xt-${e.id}-${e.episode_num}"
}
