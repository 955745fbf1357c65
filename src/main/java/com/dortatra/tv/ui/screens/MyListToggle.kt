/*
 * Handles the favorite action for one card: it flips the card in MyListStore, bumps a shared
 * version counter and shows a toast with the result.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.MyListStore

/** Toggles [item] in the favorites list, bumps [myListVersion] and shows the outcome. */
internal class MyListToggle(
    private val item: MediaCard,
    private val ctx: Context,
    private val playlistId: String,
    private val myListVersion: MutableState<Int>,
) : () -> Unit {
    override fun invoke(): Unit {
        // Series are stored by seriesId, and every other kind by streamId.
        val sid = if (item.kind == "series") item.seriesId else item.streamId
        val nowFav = MyListStore.toggle(ctx, playlistId, item.kind, sid)
        // Composables reading myListVersion see a new value after the store changes, so they
        // recompose.
        myListVersion.value = myListVersion.value + 1
        Toast.makeText(
            ctx,
            if (nowFav) "Added to Favorites" else "Removed from Favorites",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
