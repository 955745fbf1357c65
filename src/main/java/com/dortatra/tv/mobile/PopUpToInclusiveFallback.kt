/*
 * Same inclusive pop-up option as PopUpToInclusive, so the target entry is removed too.
 */
package com.dortatra.tv.mobile

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusiveFallback : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
