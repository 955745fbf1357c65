/*
 * Draws the phone's Settings tab as one scrolling column. It looks up the stored account for
 * playlistId once and shows its name and "username · host" when the account exists. Below that
 * come the subscription expiry badge and three rows, each of which only navigates to another
 * route.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.NavRoutes
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.ui.components.SubscriptionExpiryBadge
import com.dortatra.tv.ui.components.rememberSubscriptionExpiry
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary

/** The phone's Settings tab: the account in use with its subscription, and the account actions. */
@Composable
fun MobileSettingsScreen(nav: NavController, playlistId: String) {
    val ctx = LocalContext.current
    // Keyed on playlistId, so the store is read again only when the id changes. A null result
    // drops the name and host lines, but the badge and the actions still show.
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) }
    // verticalScroll comes before padding, so the 16 dp inset scrolls with the content instead of
    // staying fixed.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Settings", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("ACCOUNT", color = textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
        playlist?.let {
            Text(it.name, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text("${it.username} · ${it.host}", color = textSecondary, fontSize = 13.sp)
        }
        SubscriptionExpiryBadge(rememberSubscriptionExpiry(playlistId))
        SettingsAction("Switch account") { nav.navigate(NavRoutes.PROFILES) }
        SettingsAction("Add an account") { nav.navigate(NavRoutes.ADD_PLAYLIST) }
        // This route is a plain string rather than a NavRoutes constant, so it must match the
        // destination's route text exactly.
        SettingsAction("Hush Plus") { nav.navigate("mhushplus") }
    }
}

/**
 * One tappable settings row. clip comes before background so the fill takes the rounded shape.
 * clickable comes before padding so the whole padded row takes the tap, not only the text.
 */
@Composable
private fun SettingsAction(label: String, onClick: () -> Unit) {
    Text(
        label, color = cyan, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Color(0xFF0F172A)).clickable(onClick = onClick).padding(14.dp),
    )
}
