/*
 * Pop-up-to option that also removes the target destination itself.
 */
package com.dortatra.tv.ui.screens

import androidx.navigation.PopUpToBuilder

private object PopUpToInclusive : (PopUpToBuilder) -> Unit {
  override fun invoke(builder: PopUpToBuilder) {
            builder.inclusive = true
        }
}
