/*
 * No-argument action that reports the captured season's number to onSeason.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal class SeasonSelectAction(
  private val onSeason: (Int) -> Unit,
  private val s: CloudApi.Season
) : Function0<Unit> {
  override fun invoke() {
    onSeason(s.number)
  }
}
