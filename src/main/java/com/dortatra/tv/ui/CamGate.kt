/*
 * Holds a CAM-quality stream behind a confirmation overlay until the user agrees to play it. A
 * caller passes a resolved play result to CamGate.confirm. A non-CAM result plays at once; a CAM
 * result is stored in the shared pending state. CamWarningOverlay reads that state, so it must be
 * in the composition for a warning to show. CANCEL, Back and WATCH ANYWAY all clear the state, and
 * only WATCH ANYWAY then runs the stored play action.
 */
package com.dortatra.tv.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.screens.clickableWithEnter
import com.dortatra.tv.ui.theme.inter

import kotlinx.coroutines.delay
import com.dortatra.tv.ui.theme.textSecondary

/**
 * Shared accent for the badge, the notice label, the card border and the filled button.
 */
private val Amber = Color(0xFFF59E0B)

/**
 * Holds the CAM-quality warning that is waiting for the user. [confirm] plays a resolved stream at
 * once, unless only a CAM copy was found: then the warning is set and play waits for WATCH ANYWAY.
 */
object CamGate {
    // proceed is the caller's onPlay, kept without running until the user confirms; title is
    // quoted in the body text.
    class Warning(val title: String, val proceed: () -> Unit)

    // A single slot: a second CAM confirm before the first is answered replaces the first Warning,
    // and its play action is never run. Being Compose snapshot state, any write here recomposes
    // CamWarningOverlay.
    val pending: MutableState<Warning?> = mutableStateOf(null)

    fun confirm(r: CloudApi.PlayResult, title: String, canResume: Boolean, onPlay: () -> Unit) {
        /**
         * For a non-CAM result, onPlay runs at once on the caller's thread, before confirm
         * returns.
         */
        if (r.isCam) pending.value = Warning(title, onPlay) else onPlay()
    }
}

/**
 * Full-screen warning shown while a CAM-only title is pending in [CamGate].
 * Back or CANCEL clears it; WATCH ANYWAY clears it and runs the pending play action.
 */
@Composable
fun CamWarningOverlay() {
    // Reading .value subscribes this composable to the state, and the early return renders nothing
    // while the slot is null.
    val warning = CamGate.pending.value ?: return
    val proceedFocus = remember { FocusRequester() }

    // Keyed on the Warning instance, which compares by identity, so each new warning starts this
    // again and moves focus to WATCH ANYWAY. The short delay lets the button attach first.
    // runCatching keeps a requestFocus failure from crashing the screen, for example when the
    // requester is not attached yet.
    LaunchedEffect(warning) {
        delay(80)
        runCatching { proceedFocus.requestFocus() }
    }

    // This is registered only while a warning is shown, because of the early return above. Back
    // drops the warning without running proceed.
    BackHandler(true) { CamGate.pending.value = null }

    val scrim = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xD9000000))
            // Swallows clicks so nothing behind the overlay reacts
            .clickable(
                interactionSource = scrim,
                indication = null,
                onClick = {}
            ),
        contentAlignment = Alignment.Center
    ) {
        // The card is 90% of the available width, capped at 440dp. For example, a 960dp-wide
        // screen gives 864dp, which is clamped to 440dp. clip comes before background so the
        // gradient follows the rounded corners.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .widthIn(max = 440.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(
                    Brush.verticalGradient(
                        0f to Color(0xFF141B2E),
                        1f to Color(0xFF0A0F1A)
                    )
                )
                .border(1.dp, Amber.copy(alpha = 0.25f), RoundedCornerShape(20.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Icon badge
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Amber.copy(alpha = 0.14f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Videocam,
                        contentDescription = null,
                        tint = Amber,
                        modifier = Modifier.size(22.dp)
                    )
                }

                Spacer(Modifier.size(12.dp))
                Text(
                    "PLAYBACK QUALITY NOTICE",
                    color = Amber,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 2.5.sp,
                    fontFamily = inter
                )
            }
            Spacer(Modifier.height(16.dp))
            Text(
                "Only a CAM version is available",
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Black,
                fontFamily = inter,
                lineHeight = 25.sp
            )

            Spacer(Modifier.height(10.dp))
            // The pending title is inserted between typographic quotes.
            Text(
                "“${warning.title}” hasn’t had its high-quality digital release yet — the only copy available right now is a CAM recording (filmed in a theater), so picture and sound quality will be noticeably reduced.",
                color = Color(0xFFCBD5E1),
                fontSize = 14.sp,
                fontFamily = inter,
                lineHeight = 20.sp
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "An HD version will appear here automatically as soon as it’s released.",
                color = textSecondary,
                fontSize = 13.sp,
                fontFamily = inter,
                lineHeight = 18.sp
            )

            Spacer(Modifier.height(22.dp))
            // Each button takes weight 1f, so the two split the row equally after the 10dp gap.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth()) {
                CamDialogButton(
                    label = "CANCEL",
                    filled = false,
                    modifier = Modifier.weight(1f),
                    onClick = { CamGate.pending.value = null }
                )
                // The Warning is read into a local and the slot is cleared before proceed runs.
                // The overlay therefore closes even if proceed throws. A proceed that calls
                // confirm again can also set a new warning without it being wiped afterwards.
                CamDialogButton(
                    label = "WATCH ANYWAY",
                    filled = true,
                    modifier = Modifier.weight(1f),
                    focusRequester = proceedFocus,
                    onClick = {
                        val w = CamGate.pending.value
                        CamGate.pending.value = null
                        w?.proceed?.invoke()
                    }
                )
            }
        }
    }
}

/**
 * A TV-style dialog button. Its fill, border and text colour depend on whether it is filled and
 * whether it has focus.
 */
@Composable
private fun CamDialogButton(
    label: String,
    filled: Boolean,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    onClick: () -> Unit
) {
    // This is updated by onFocusChanged below and sets both the colours and the border width.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(12.dp)
    // Filled buttons turn a lighter amber when focused. Outline buttons go from a faint to a
    // brighter translucent white.
    val bg = when {
        filled && focused -> Color(0xFFFFC24D)
        filled -> Amber
        focused -> Color(0x33FFFFFF)
        else -> Color(0x14FFFFFF)
    }
    val fg = if (filled) Color(0xFF0A0F1A) else Color.White
    // A filled button keeps a transparent border, so only its fill shows focus. An outline
    // button's border goes from 1dp grey to 2dp white when focused.
    Box(
        modifier = modifier
            .height(46.dp)
            .onFocusChanged { focused = it.isFocused }
            .tvFocusable(1f, shape, false, focusRequester)
            .clickableWithEnter(onClick)
            .clip(shape)
            .background(bg)
            .border(
                width = if (focused) 2.dp else 1.dp,
                color = if (filled) Color.Transparent
                        else if (focused) Color.White
                        else Color(0x33FFFFFF),
                shape = shape
            ),
        contentAlignment = Alignment.Center
    ) {
        // The label is dark on the amber fill and white on the outline style.
        Text(
            label,
            color = fg,
            fontSize = 13.sp,
            fontWeight = FontWeight.Black,
            fontFamily = inter,
            letterSpacing = 1.5.sp
        )
    }
}
