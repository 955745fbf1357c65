/*
 * Holds a composable lambda that renders MobileAddAccountContent, handing it the caller's
 * AnimatedVisibilityScope receiver.
 */
package com.dortatra.tv.mobile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object MobileAddAccountForm {
    val content: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            MobileAddAccountContent(this)
        }
}
