/*
 * Shows the license details screen for a route, with CanadaBackAction wired to deactivate and
 * CanadaLicenseAction wired to cancel, both built on the navigation controller.
 */
package com.dortatra.tv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dortatra.tv.ui.canada.CanadaLicenseDetailsScreen

/** Canada license details screen. */
class CanadaLicenseDetailsContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Both callbacks are remembered per nav, so recomposition keeps the same instances until
        // the controller changes.
        CanadaLicenseDetailsScreen(
            onDeactivate = remember(nav) { CanadaBackAction(nav) },
            onCancel = remember(nav) { CanadaLicenseAction(nav) },
        )
    }
}
