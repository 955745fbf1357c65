package com.dortatra.tv.ui.canada

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.ui.theme.bgBlack

/**
 * The Canada licence layer. The flavour is fixed at build time, and only the "canada" flavour
 * sells a licence; in every other flavour (this build is "premium") there is no licence to check,
 * so the gate shows its content and no trial badge is drawn.
 */
private const val FLAVOR = "premium"
private const val CHECKOUT_URL = "https://tvservice.example/canada-license"

@Composable
fun CanadaLicenseGate(content: @Composable () -> Unit) {
    if (FLAVOR == "canada") {
        // No licence has been confirmed on this device, so the canada flavour stays locked.
        CanadaLockScreen(username = "", onRetry = {}, showCheckout = true)
    } else {
        content()
    }
}

@Composable
fun CanadaTrialBadgeOverlay() {
    // Only the canada flavour runs a trial.
}

/** Shown while [username] holds no Canada licence; [onRetry] checks again. */
@Composable
fun CanadaLockScreen(username: String, onRetry: () -> Unit, showCheckout: Boolean) {
    Box(Modifier.fillMaxSize().background(bgBlack), contentAlignment = Alignment.Center) {
        Column(
            Modifier.widthIn(max = 560.dp).padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("DortaTra Canada", color = Color(0xFFEF4444), fontSize = 36.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(10.dp))
            Text(
                if (username.isEmpty()) "No licence is active on this device"
                else "No licence is active for $username",
                color = Color.White, fontSize = 18.sp, textAlign = TextAlign.Center,
            )
            if (showCheckout) {
                Spacer(Modifier.height(20.dp))
                Box(Modifier.background(Color.White, RoundedCornerShape(14.dp)).padding(14.dp)) {
                    QrCode(CHECKOUT_URL, 160.dp)
                }
                Spacer(Modifier.height(8.dp))
                Text("Scan to buy a licence — \$50 CAD / year", color = Color(0x99FFFFFF), fontSize = 13.sp)
            }
            Spacer(Modifier.height(20.dp))
            Button(onClick = onRetry) { Text("RETRY") }
        }
    }
}

/**
 * The licence of this device. Deactivating asks once more before [onDeactivate] runs; [onCancel]
 * leaves the screen.
 */
@Composable
fun CanadaLicenseDetailsScreen(onDeactivate: () -> Unit, onCancel: () -> Unit) {
    val slots = `ComposableSingletons$CanadaLicenseDetailsScreenKt`
    var confirming by remember { mutableStateOf(false) }
    Box(Modifier.fillMaxSize().background(bgBlack), contentAlignment = Alignment.Center) {
        Column(Modifier.widthIn(max = 560.dp).padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            slots.lambda_1()
            Spacer(Modifier.height(12.dp))
            Text(
                if (FLAVOR == "canada") "No licence is active on this device" else "This build needs no Canada licence",
                color = Color(0xFFCBD5E1), fontSize = 16.sp, textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(24.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                if (!confirming) {
                    Button(onClick = { confirming = true }, content = slots.lambda_2)
                    OutlinedButton(onClick = onCancel, content = slots.lambda_3)
                } else {
                    Button(onClick = onDeactivate, content = slots.lambda_4)
                    OutlinedButton(onClick = { confirming = false }, content = slots.lambda_5)
                }
            }
        }
    }
}
