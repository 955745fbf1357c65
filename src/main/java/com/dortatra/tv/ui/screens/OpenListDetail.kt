/*
 * A click action that navigates to the clouddetail route built from playlistId and the entry's
 * mediaType and tmdbId.
 */
package com.dortatra.tv.ui.screens

import androidx.navigation.NavController
import com.dortatra.tv.data.CloudListStore

class OpenListDetail(val nav: NavController, val playlistId: String, val entry: CloudListStore.Entry) : () -> Unit {

    override fun invoke() {
        nav.navigate("clouddetail/$playlistId/${entry.mediaType}/${entry.tmdbId}")
    }
}
