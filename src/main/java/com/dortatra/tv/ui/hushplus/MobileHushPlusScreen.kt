/*
 * Builds the phone's Hush Plus page and the rows it is made of. These are a fixed catalogue of
 * pillars and add-ons, small composables that each render the hero, a pillar, an add-on or the
 * trust line, and a restore link that asks HushPlusApi whether the current account's subscription
 * is active. MobileHushPlusScreen lays MobileHushPlusLazyListContent into a dark lazy column,
 * which the TV page also reuses. It then appends its own Subscribe button, which hands
 * CHECKOUT_URL to another app through an ACTION_VIEW intent. The row composables are internal, so
 * other files in the module can place them.
 */
package com.dortatra.tv.ui.hushplus

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.data.HushPlusApi
import com.dortatra.tv.data.LastProfileStore
import com.dortatra.tv.data.PlaylistStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gold colours the hero title, the add-on titles, the restore link and the Subscribe button; Muted
 * is the secondary text colour used throughout these rows.
 */
private val Gold = Color(0xFFC6A45C)
private val Muted = Color(0xB3FFFFFF)

/** What Hush Plus offers: the pillars it includes today and the add-ons to come. */
internal object HushPlusContent {
    // Pillar and Addon hold the same two strings but are separate types. PillarRow and AddonRow
    // each accept only their own kind and style it differently: a check mark versus a gold title.
    data class Pillar(val title: String, val text: String)
    data class Addon(val title: String, val text: String)

    val pillars = listOf(
        Pillar("Cloud movies and series", "Titles on demand beside your account's library, with Continue Watching on every device"),
        Pillar("Discovery hubs", "Family, Food & Travel, Hallmark, Reality and True Crime, each with its own rails"),
        Pillar("Sports", "Today's games on your channels and the replays of past events"),
        Pillar("Cloud DVR", "Live TV captures, 20 hours per profile"),
    )
    val addons = listOf(
        Addon("AI picks", "Lists built from a sentence of what you feel like watching"),
    )
}

/** The phone's Hush Plus page: what the subscription offers, its web checkout and restoring a purchase. */
@Composable
fun MobileHushPlusScreen() {
    val ctx = LocalContext.current
    // The white content colour reaches every Text without a colour of its own, such as a pillar's
    // title; the Button overrides it with black through its own colours.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        LazyColumn(Modifier.fillMaxSize().background(Color(0xFF0B0B12)), contentPadding = PaddingValues(20.dp)) {
            // The shared list items come first. The Subscribe button is appended as one more item,
            // so it scrolls with the list and sits at its end.
            MobileHushPlusLazyListContent()
            item {
                Spacer(Modifier.height(18.dp))
                Button(
                    onClick = { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(CHECKOUT_URL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) },
                    colors = ButtonDefaults.buttonColors(containerColor = Gold, contentColor = Color.Black),
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Subscribe", fontWeight = FontWeight.Bold) }
            }
        }
    }
}

@Composable
internal fun HushPlusHero() {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color(0xFF1C1626)).padding(20.dp)) {
        Text("Hush Plus", color = Gold, fontSize = 32.sp, fontWeight = FontWeight.Bold)
        Text("DortaTra Premium: more to watch on every screen", color = Muted, fontSize = 14.sp)
    }
}

@Composable
internal fun PillarRow(pillar: HushPlusContent.Pillar) {
    Column {
        Text("✓ ${pillar.title}", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text(pillar.text, color = Muted, fontSize = 13.sp)
    }
}

@Composable
internal fun AddonRow(addon: HushPlusContent.Addon) {
    Column {
        Text(addon.title, color = Gold, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Text(addon.text, color = Muted, fontSize = 13.sp)
    }
}

@Composable
internal fun TrustRow() {
    Text("Checkout on the web · cancel any time · one subscription for all your devices", color = Muted, fontSize = 12.sp)
}

/**
 * Finds a purchase made elsewhere by asking the hub about the account in use (the one the gate
 * checks), and says what it answered.
 */
@Composable
internal fun RestorePurchaseLink() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Null shows no status line. A click sets it to a progress message at once, then the check's
    // answer replaces it.
    var status by remember { mutableStateOf<String?>(null) }
    Text("Restore purchase", color = Gold, fontSize = 14.sp, modifier = Modifier.clickable {
        status = "Checking…"
        scope.launch {
            // The id from LastProfileStore picks the saved playlist whose username is checked;
            // when no playlist is found, an empty username is passed to verify as is.
            val user = PlaylistStore.find(ctx, LastProfileStore.load(ctx))?.username.orEmpty()
            // verify runs on the IO dispatcher and its answer is applied back in the composition's
            // scope; leaving the screen cancels that scope and with it the pending update.
            val verdict = withContext(Dispatchers.IO) { HushPlusApi.verify(ctx, user) }
            status = if (verdict.active) "Hush Plus is active" else "No active subscription found"
        }
    }.padding(vertical = 8.dp))
    status?.let { Text(it, color = Muted, fontSize = 13.sp) }
}
