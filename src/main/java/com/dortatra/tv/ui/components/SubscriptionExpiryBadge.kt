package com.dortatra.tv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.ui.theme.Inter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Subscription expiry badge: a pill-shaped chip with a colored dot,
 * a kicker label and the formatted expiry date.
 *
 * Anatomy:
 *  - Wrapper  : fully rounded, 1px hairline border, translucent surface,
 *               height 30 / horizontal padding 12 (comfortable),
 *               height 22 / horizontal padding 9 (compact).
 *  - Dot      : 7 dp circle (6 dp in compact mode) in the tone color.
 *  - Kicker   : 9 sp Black, letterSpacing 1.4 sp (comfortable) /
 *               8 sp, 1.1 sp (compact), uppercase.
 *  - Value    : 12 sp SemiBold, or 10 sp in compact mode.
 *
 * Tone map:
 *  - UNLIMITED / >30 d  -> healthy (#22C55E)
 *  - >1 d & <=30 d      -> soon    (#F59E0B)
 *  - 1 d (tomorrow)     -> soon    (#F59E0B)
 *  - <=0 d (expired)    -> expired (#EF4444)
 */

// Badge tone colors.
private val Healthy = Color(0xFF22C55E)
private val Soon    = Color(0xFFF59E0B)
private val Expired = Color(0xFFEF4444)

/**
 * Remember-friendly hook that hydrates the expiry state for a given
 * playlist id. Re-runs when the id changes. Starts from the cached
 * value and updates once the loader returns a result.
 */
@Composable
fun rememberSubscriptionExpiry(playlistId: String): SubscriptionExpiryStore.Info? {
    val ctx = LocalContext.current
    // Keyed on playlistId, so a new id starts again from the cached peek value instead of keeping
    // the old playlist's info.
    val state = remember(playlistId) {
        mutableStateOf(SubscriptionExpiryStore.peek(playlistId))
    }
    // When the id changes, the previous load is cancelled. A null load result keeps the cached
    // value rather than clearing it.
    LaunchedEffect(playlistId) {
        SubscriptionExpiryStore.load(ctx, playlistId)?.let { state.value = it }
    }
    return state.value
}

private fun describe(info: SubscriptionExpiryStore.Info): BadgeText {
    val t = info
    // Unlimited, or no expiry timestamp, is shown as healthy without formatting any date.
    if (t.unlimited || t.expiresAtMs == null) {
        return BadgeText("UNLIMITED", "No expiry", Healthy)
    }
    // Locale.US keeps month abbreviations in English on every device. The time zone is still the
    // device default.
    val sdf = SimpleDateFormat("MMM d, yyyy", Locale.US)
    val dateStr = sdf.format(Date(t.expiresAtMs))
    // A missing daysLeft counts as 0, so a dated subscription with no day count is shown as
    // EXPIRED.
    val days = t.daysLeft ?: 0L
    // Branch order matters: 1 must be tested before the <=30 case or it would read "1 DAYS LEFT".
    // For example, 5 gives "5 DAYS LEFT" in amber and 31 gives "EXPIRES" in green.
    return when {
        days <= 0 -> BadgeText("EXPIRED", dateStr, Expired)
        days == 1L -> BadgeText("EXPIRES TOMORROW", dateStr, Soon)
        days <= 30 -> BadgeText("$days DAYS LEFT", dateStr, Soon)
        else -> BadgeText("EXPIRES", dateStr, Healthy)
    }
}

/**
 * Renders the expiry chip, or nothing when [info] is null.
 * [compact] swaps in the smaller height, padding and type sizes
 * used in tight rows.
 */
@Composable
fun SubscriptionExpiryBadge(
    info: SubscriptionExpiryStore.Info?,
    modifier: Modifier = Modifier,
    compact: Boolean = false
) {
    /**
     * Null renders nothing at all and reserves no space.
     */
    if (info == null) return
    val text = describe(info)
    /**
     * 50 percent corners give a full pill at both the 22 dp and 30 dp heights.
     */
    val shape = RoundedCornerShape(50)
    val height = if (compact) 22.dp else 30.dp
    val padH = if (compact) 9.dp else 12.dp
    val gap = if (compact) 6.dp else 8.dp
    val dot = if (compact) 6.dp else 7.dp

    /**
     * Clipping comes before the background so the translucent fill stays inside the pill. The
     * border uses the same shape.
     */
    androidx.compose.foundation.layout.Row(
        modifier = modifier
            .height(height)
            .clip(shape)
            .background(Color(0x59070B14))
            .border(width = 1.dp, color = Color(0x24FFFFFF), shape = shape)
            .padding(horizontal = padH),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
    ) {
        // Colored status dot.
        androidx.compose.foundation.layout.Box(
            modifier = Modifier
                .size(dot)
                .clip(CircleShape)
                .background(text.tone)
        )
        Spacer(Modifier.width(gap))
        Text(
            text = text.kicker,
            fontFamily = Inter,
            fontWeight = FontWeight.Black,
            fontSize = if (compact) 8.sp else 9.sp,
            color = text.tone,
            letterSpacing = if (compact) 1.1.sp else 1.4.sp,
            maxLines = 1
        )
        Spacer(Modifier.width(gap))
        Text(
            text = text.value,
            fontFamily = Inter,
            fontWeight = FontWeight.SemiBold,
            fontSize = if (compact) 10.sp else 12.sp,
            color = Color(0xFFF1F5F9),
            letterSpacing = 0.2.sp,
            maxLines = 1
        )
    }
}
