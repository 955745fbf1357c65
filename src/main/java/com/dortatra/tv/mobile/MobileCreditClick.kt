package com.dortatra.tv.mobile

import androidx.navigation.NavController
import com.dortatra.tv.data.LibraryIndex
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.TmdbService

/**
 * A credit of the person page: a title the account holds opens as its own (a series its episodes,
 * a movie plays); any other its cloud detail.
 */
internal class MobileCreditClick(private val nav: NavController, private val playlistId: String?, private val c: TmdbService.PersonCredit) : () -> Unit {
    override fun invoke() {
        val pid = playlistId ?: return
        val kind = if (c.media_type == "tv") "series" else "movie"
        val entry = LibraryIndex.lookup("${c.title ?: c.name.orEmpty()} ${creditYear(c) ?: ""}", kind)
        val playlist = PlaylistStore.find(nav.context, pid)
        if (entry != null && playlist != null) openMobileCard(nav, playlist, MediaCard(kind, entry.streamId, entry.seriesId, entry.title, entry.poster, 0, entry.container))
        else nav.navigate("mclouddetail/$pid/${c.media_type}/${c.id}")
    }
}
