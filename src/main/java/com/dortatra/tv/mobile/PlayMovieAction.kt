/*
 * No-argument action that plays the movie from the progress entry's saved position in
 * milliseconds.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudProgressStore

internal class PlayMovieAction(
  private val onPlayMovie: (Long) -> Unit,
  private val movieEntry: CloudProgressStore.Entry
) : Function0<Unit> {
  override fun invoke() {
    onPlayMovie(movieEntry.positionMs)
  }
}
