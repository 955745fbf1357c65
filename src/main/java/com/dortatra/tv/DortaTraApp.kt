package com.dortatra.tv

import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.dortatra.tv.ui.PremiumSplashScreen
import com.dortatra.tv.ui.theme.DortaTraTheme
import com.dortatra.tv.ui.theme.bgBlack

internal val splashThenApp: @Composable () -> Unit = {
    var splashDone by remember { mutableStateOf(false) }
    
    // ── Device-type detection ──
    // Both values are remembered once and not recomputed on recomposition.
    val ctx = LocalContext.current
    val configuration = LocalConfiguration.current
    val isTv = remember {
        // No remember keys, so this reads the first composition's configuration. Later width or
        // uiMode changes do not switch the branch.
        val pm = ctx.packageManager
        val hasLeanback = pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK_ONLY)
        val uiModeIsTv = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
            Configuration.UI_MODE_TYPE_TELEVISION
        // A width of 600dp or more also counts as TV, so a large touch tablet gets AppContent.
        // Both flags can then be true at once.
        hasLeanback || uiModeIsTv || configuration.smallestScreenWidthDp >= 600
    }
    val isTouchDevice = remember {
        val pm = ctx.packageManager
        val hasLeanback = pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK_ONLY)
        val uiModeIsTv = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
            Configuration.UI_MODE_TYPE_TELEVISION
        // TOUCHSCREEN_FINGER == has a finger-tracking touchscreen → phone/tablet.
        val hasTouch = ctx.resources.configuration.touchscreen ==
            Configuration.TOUCHSCREEN_FINGER
        // A device without a finger touchscreen is never a touch device, whatever its size.
        !hasLeanback && !uiModeIsTv && hasTouch
    }
    
    if (!splashDone) {
        // ── Animated splash; marks the splash as done when it finishes ──
        PremiumSplashScreen(
            onDone = { splashDone = true },
        )
    } else {
        // ── TV devices get AppContent, phones + tablets get MobileApp ──
        // isTv is evaluated once via remember above.
        //
        // ── Canada/HushPlus Compliance Layer (both branches) ──
        // CanadaLicenseGate wraps HushPlusGate, which wraps the app content,
        // so both branches go through the same gates.
        androidx.compose.runtime.CompositionLocalProvider(
            com.dortatra.tv.ui.LocalIsTouchDevice provides isTouchDevice,
        ) {
            // CanadaLicenseGate is outermost, so it decides before HushPlusGate runs.
            com.dortatra.tv.ui.canada.CanadaLicenseGate {
                com.dortatra.tv.ui.hushplus.HushPlusGate {
                    if (isTv) {
                        AppContent()
                    } else {
                        com.dortatra.tv.mobile.MobileApp()
                    }
                }
            }
            // Global camera-on warning + cloud-ID search overlays.
            com.dortatra.tv.ui.CamWarningOverlay()
            // These overlays are siblings of the gates, not children, so they are composed
            // whenever the splash is done, whatever the gates render.
            com.dortatra.tv.ui.CloudSearchOverlay()
            // Demo recorder overlay.
            com.dortatra.tv.demo.DemoRecorderOverlay()
            // Canada trial badge overlay.
            com.dortatra.tv.ui.canada.CanadaTrialBadgeOverlay()
            // ── Update-available banner.
            UpdateCheckHost()
        }
    }
}

internal val appSurface: @Composable () -> Unit = {
    Surface(
        modifier = Modifier.fillMaxSize().background(bgBlack),
        color = bgBlack,
    ) {
        splashThenApp()
    }
}

internal val themedApp: @Composable () -> Unit = {
    DortaTraTheme {
        // The theme wraps the Surface, so the splash and app content inherit its colors and
        // typography.
        appSurface()
    }
}

/** The whole app: theme, surface, splash, device detection, gates and overlays. */
@Composable
fun DortaTraApp() = themedApp()
