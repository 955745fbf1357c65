/*
 * Builds the Xtream stream URL for one episode from the playlist's host and credentials. It then
 * stores a subtitle search query for the player and navigates to the mobile player route. Both
 * steps run only when a playlist is present.
 */
package com.dortatra.tv.mobile

import androidx.navigation.NavController
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.SubtitleSearchContext
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.XtreamEpisode

class PlayEpisodeAction(
    private val playlist: Playlist?,
    private val ep: XtreamEpisode,
    private val seriesName: String,
    private val currentSeason: String?,
    private val nav: NavController,
    private val playlistId: String,
    private val posterUrl: String
) : () -> Unit {
    override fun invoke() {
        // Without a playlist there are no credentials for the URL, so the tap does nothing.
        val pl = playlist ?: return
        val url = XtreamApi.episodeUrl(pl.host, pl.username, pl.password, ep.id, ep.container_extension)
        // Season falls back to currentSeason, then "?". For example, season null, currentSeason
        // "2" and episode 5 give "Name · S2E5".
        val seasonStr = ep.season ?: currentSeason ?: "?"
        val epTitle = "$seriesName · S${seasonStr}E${ep.episode_num}"
        // A non-numeric id falls back to its string hash as the integer media id.
        val mediaId = ep.id.toIntOrNull() ?: ep.id.hashCode()
        // Shared query used for subtitle lookup in the player.
        SubtitleSearchContext.set(SubtitleSearchContext.Query(
            title = seriesName,
            season = ep.season ?: currentSeason?.toIntOrNull(),
            episode = ep.episode_num.takeIf { it > 0 },
            kind = "episode",
            sourceUrl = url,
        ))
        nav.navigate(
            mobilePlayerRoute(
                playlistId, url, epTitle, false,
                mediaId = mediaId, kind = "series",
                posterUrl = ep.info?.movie_image ?: posterUrl
            )
        )
    }
}
