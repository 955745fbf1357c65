/*
 * Click action that raises a shared flag to show the layout chooser; it only ever sets true, never
 * false.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowLayoutChooserAction(showLayoutChooser: MutableState<Boolean>) : () -> Unit {
  private final val showLayoutChooser: MutableState<Boolean>
  init {
    this.showLayoutChooser = showLayoutChooser
  }

  override fun invoke() {
                                        showLayoutChooser.value = true
                                     }
}
