/*
 * Shows the shared AddAccountForm on the phone with a fade-in. The content lambda in
 * MobileAddAccountForm takes no arguments, so the caller's onAdded travels through
 * LocalOnAccountAdded instead. MobileAddAccountForm.content calls MobileAddAccountContent, which
 * reads that local.
 */
package com.dortatra.tv.mobile

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.ui.screens.AddAccountForm

/**
 * The default is a no-op, so reading this outside the provider drops the added account.
 */
private val LocalOnAccountAdded = staticCompositionLocalOf<(Playlist) -> Unit> { {} }

/** The phone's sign-in: the form fades in; [onAdded] runs with the new account. */
@Composable
fun MobileAddAccountScreen(onAdded: (Playlist) -> Unit) {
    // Starting false with target true makes AnimatedVisibility play its enter fade on first
    // composition. remember keeps it from replaying on recomposition.
    val shown = remember { MutableTransitionState(false).apply { targetState = true } }
    CompositionLocalProvider(LocalOnAccountAdded provides onAdded) {
        AnimatedVisibility(visibleState = shown, content = MobileAddAccountForm.content)
    }
}

@Composable
internal fun MobileAddAccountContent(scope: AnimatedVisibilityScope) {
    AddAccountForm(onAdded = LocalOnAccountAdded.current)
}
