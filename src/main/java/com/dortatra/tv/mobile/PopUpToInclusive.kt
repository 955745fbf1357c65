/*
 * Pop-up option that also removes the target destination itself from the back stack.
 */
package com.dortatra.tv.mobile

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
