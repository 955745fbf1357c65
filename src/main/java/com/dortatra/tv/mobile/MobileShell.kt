/*
 * Hosts the phone layout, where a saveable tab key chosen in a bottom bar decides which mobile
 * screen fills the body of a Scaffold. MobileShell owns that key and passes setters down.
 * MobileBottomNav builds the buttons from the key, and BottomNavBtn draws each one, turning it
 * cyan when its key matches. CloudVod.active() is checked on each recomposition and decides the
 * Search route, the Movies and Series screens, and whether a Cloud button appears.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsScore
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.ui.screens.sports.MobileSportsPage
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

/**
 * Mobile shell: a bottom navigation bar switching between the mobile screens,
 * with the selected tab kept across configuration changes.
 */
@Composable
fun MobileShell(nav: NavController, playlistId: String) {
    // A plain string key, so rememberSaveable can keep it across rotation. It starts at "home",
    // and every key used in the bar and in the when below must match it exactly.
    var tab by rememberSaveable { mutableStateOf("home") }
    // The bar's height arrives as inner, and the body pads by it so content is not drawn under the
    // bottom bar.
    Scaffold(
        bottomBar = {
            MobileBottomNav(
                active = tab,
                onTab = { tab = it },
                onSearch = {
                    if (com.dortatra.tv.data.CloudVod.active()) nav.navigate("mcloudsearch/$playlistId") else nav.navigate("msearch/$playlistId")
                }
            )
        },
        containerColor = bgBlack
    ) { inner ->
        Box(
            modifier = Modifier.fillMaxSize().padding(inner).background(bgBlack),
            contentAlignment = Alignment.TopStart
        ) {
            // An unknown key falls to the else branch and shows Home. The cloud section screen
            // takes "movie" or "tv", while the browse screen takes "movie" or "series", so the
            // series value differs between the two. Home gets the setter so its content can switch
            // tabs itself.
            when (tab) {
                "movies" -> if (com.dortatra.tv.data.CloudVod.active()) MobileCloudSectionScreen(nav, playlistId, "movie") else MobileBrowseScreen(nav, playlistId, "movie", isMobile = true)
                "series" -> if (com.dortatra.tv.data.CloudVod.active()) MobileCloudSectionScreen(nav, playlistId, "tv") else MobileBrowseScreen(nav, playlistId, "series", isMobile = true)
                "sports" -> MobileSportsPage(nav, playlistId)
                "home" -> MobileHomeScreen(nav, playlistId, onTab = { tab = it })
                "live" -> MobileLiveHubScreen(nav, playlistId)
                "cloud" -> MobileCloudScreen(nav, playlistId)
                "settings" -> MobileSettingsScreen(nav, playlistId)
                else -> MobileHomeScreen(nav, playlistId, onTab = { tab = it })
            }
        }
    }
}

/**
 * One tab button: key is the value written to the shell's tab state, and label is both the shown
 * text and the icon's content description.
 */
private data class BottomItem(val key: String, val label: String, val icon: ImageVector)

@Composable
private fun MobileBottomNav(active: String, onTab: (String) -> Unit, onSearch: () -> Unit) {
    /**
     * listOfNotNull drops the null left when the Cloud condition fails, so the row holds five or
     * six tab buttons before Search and Settings.
     */
    val items = listOfNotNull(
        BottomItem("home", "Home", Icons.Default.Home),
        BottomItem("live", "Live", Icons.Default.LiveTv),
        BottomItem("movies", "Movies", Icons.Default.Movie),
        BottomItem("series", "Series", Icons.Default.Tv),
        BottomItem("sports", "Sports", Icons.Default.SportsScore),
        // The Cloud tab shows only on the dev channel and hides once a cloud source is active.
        if (com.dortatra.tv.data.PlayerBuilder.isDevChannel() && !com.dortatra.tv.data.CloudVod.active()) BottomItem("cloud", "Cloud", Icons.Default.Cloud) else null
    )
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(Color(0xFF0A1220))
            .border(0.5.dp, Color(0x1FFFFFFF))
            .padding(horizontal = 4.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A button is selected when its key equals the active tab, and tapping it sends that key
        // up.
        items.forEach { item ->
            BottomNavBtn(label = item.label, icon = item.icon, selected = active == item.key) { onTab(item.key) }
        }
        // Search is never selected and leaves the tab unchanged, because it only calls onSearch,
        // which navigates to another route.
        BottomNavBtn(label = "Search", icon = Icons.Default.Search, selected = false, onClick = onSearch)
        // Settings sits outside items so it always comes last, after Search, yet it still works as
        // the "settings" tab.
        BottomNavBtn(label = "Settings", icon = Icons.Default.Settings, selected = active == "settings") { onTab("settings") }
    }
}

@Composable
private fun BottomNavBtn(label: String, icon: ImageVector, selected: Boolean, onClick: () -> Unit) {
    // Clipping before clickable keeps the press ripple inside the 10dp rounded corners. The
    // padding comes after it, so the padded area is tappable too.
    Column(
        modifier = Modifier.clip(RoundedCornerShape(10.dp)).clickable(onClick = onClick).padding(horizontal = 6.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon and the label follow the same rule: cyan when selected, otherwise the secondary
        // text color.
        Icon(icon, contentDescription = label, modifier = Modifier.size(22.dp),
            tint = if (selected) cyan else textSecondary)
        Spacer(Modifier.height(2.dp))
        Text(label, color = if (selected) cyan else textSecondary, fontSize = 10.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium)
    }
}
