package com.dortatra.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.data.Endpoints
import com.dortatra.tv.ui.LocalIsTouchDevice
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.surfaceElev
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL

private const val APP_VERSION = "1.44.289-debug"

/** True when [latest] is a higher dotted version than [current]; suffixes such as "-debug" are ignored. */
internal fun isNewerVersion(latest: String, current: String): Boolean {
    fun parts(v: String) = v.substringBefore('-').split('.').map { it.toIntOrNull() ?: 0 }
    val a = parts(latest)
    val b = parts(current)
    for (i in 0 until maxOf(a.size, b.size)) {
        val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
        if (d != 0) return d > 0
    }
    return false
}

/** Asks the hub once per start for the latest version and shows a dismissable banner when it is newer. */
@Composable
fun UpdateCheckHost() {
    var latest by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        latest = withContext(Dispatchers.IO) {
            runCatching {
                val v = JSONObject(URL("${Endpoints.hub}/api/app/latest").readText()).getString("version")
                v.takeIf { isNewerVersion(it, APP_VERSION) }
            }.getOrNull()
        }
    }
    val v = latest ?: return
    // On a phone at the top, so it never covers the bottom tabs; on a TV at the bottom end, clear of
    // the home's top bar and sidebar entries.
    Box(Modifier.fillMaxSize().padding(20.dp), contentAlignment = if (LocalIsTouchDevice.current) Alignment.TopCenter else Alignment.BottomEnd) {
        Row(
            Modifier.background(surfaceElev, RoundedCornerShape(12.dp)).padding(horizontal = 16.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Update available: $v", color = Color.White, fontSize = 14.sp, modifier = Modifier.weight(1f, fill = false))
            Spacer(Modifier.width(12.dp))
            TextButton(onClick = { latest = null }) { Text("DISMISS", color = cyan) }
        }
    }
}
