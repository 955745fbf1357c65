/*
 * Lays out the TV Hush Plus page as two columns. The same lazy list content as the phone page
 * takes all the width the 240 dp side column leaves. The side column holds a QR code of
 * CHECKOUT_URL to scan in place of a button to tap.
 */
package com.dortatra.tv.ui.hushplus

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.ui.canada.QrCode

/**
 * The TV's Hush Plus page: what the subscription offers (the phone page's list) beside the web
 * checkout's code to scan, as the gate shows it; restoring asks the hub about the account.
 */
@Composable
fun TVHushPlusScreen(nav: NavController, playlistId: String) {
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(32.dp)) {
            // weight(1f) gives the list the width left after the fixed side column and the 32 dp
            // gap; the bottom padding adds 48 dp below the last item.
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(bottom = 48.dp)) { MobileHushPlusLazyListContent() }
            Column(Modifier.width(240.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // QrCode draws no quiet zone, so the white rounded box's 14 dp padding supplies
                // one; 180 dp plus 2 × 14 dp is 208 dp, which fits inside the 240 dp column.
                Box(Modifier.background(Color.White, RoundedCornerShape(14.dp)).padding(14.dp)) { QrCode(CHECKOUT_URL, 180.dp) }
                Text("Scan with your phone to subscribe", fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 12.dp))
            }
        }
    }
}
