/*
 * No-argument action that passes its fixed quality string to onQuality.
 */
package com.dortatra.tv.mobile

internal class QualitySelectAction(
  private val onQuality: (String) -> Unit,
  private val q: String
) : Function0<Unit> {
  override fun invoke() {
    onQuality(q)
  }
}
