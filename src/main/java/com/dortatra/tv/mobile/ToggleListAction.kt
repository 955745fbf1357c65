/*
 * No-argument action that just forwards to the onToggleList callback.
 */
package com.dortatra.tv.mobile

internal class ToggleListAction(
  private val onToggleList: () -> Unit
) : Function0<Unit> {
  override fun invoke() {
    onToggleList()
  }
}
