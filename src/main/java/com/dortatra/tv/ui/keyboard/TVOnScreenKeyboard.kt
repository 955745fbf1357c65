/*
 * Renders a D-pad driven on-screen keyboard in Compose: a grid of character keys for the current
 * layout, plus a bottom row of action keys, each drawn by the private KeyCap. TVOnScreenKeyboard
 * keeps the letters/numbers mode in remembered state and picks LETTER_ROWS or NUMBER_ROWS from it,
 * so pressing the toggle key recomposes the grid. Character, space, backspace and clear keys
 * report through onKey as strings, voice and done call their own lambdas, and the toggle changes
 * only local state. Presses come from Enter, D-pad center or numpad Enter key-down events rather
 * than clicks.
 */
package com.dortatra.tv.ui.keyboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.SpaceBar
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.inter
import com.dortatra.tv.ui.theme.surfaceNavy

import kotlin.collections.listOf
import com.dortatra.tv.ui.theme.bgBlack

/**
 * D-pad friendly on‑screen keyboard with letters / numbers layouts, plus shortcut buttons:
 *  - Voice (optional)
 *  - Layout toggle, space, backspace, clear
 *  - Done (optional)
 *
 * API:
 *  - onKey: called with the actual string to insert ("A", "1", " ", KEY_BACKSPACE, KEY_CLEAR)
 *  - onVoice/onDone: shortcut buttons (both optional)
 *  - compact: smaller key sizes for dense sheets (e.g., EPG)
 */
@Composable
fun TVOnScreenKeyboard(
    onKey: (String) -> Unit,
    modifier: Modifier = Modifier,
    initialFocus: FocusRequester? = null,
    compact: Boolean = false,
    onDone: (() -> Unit)? = null,   // Done button
    onVoice: (() -> Unit)? = null,  // Voice button
) {
    // Remembered across recompositions but starts at LETTERS whenever the keyboard enters
    // composition; only the toggle key changes it.
    var layoutMode by remember { mutableStateOf(LayoutMode.LETTERS) }

    // keyHeight and unit hold the same value, so character keys are square: 44x44 dp when compact,
    // 56x56 dp otherwise.
    val keyHeight: Int = if (compact) 44 else 56
    // rowGap is used as the horizontal spacing between keys inside a row, and keyGap as the
    // vertical spacing between rows.
    val rowGap: Int    = if (compact) 6  else 8
    val keyGap: Int    = if (compact) 8  else 10
    val unit: Int      = if (compact) 44 else 56


    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0x10FFFFFF), RoundedCornerShape(12.dp))
            .padding(horizontal = if (compact) 12.dp else 24.dp, vertical = if (compact) 12.dp else 20.dp),
        verticalArrangement = Arrangement.spacedBy(keyGap.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Reading layoutMode here is what makes the grid swap layouts when the toggle key changes
        // it.
        val rows = if (layoutMode == LayoutMode.LETTERS) LETTER_ROWS else NUMBER_ROWS
        rows.forEachIndexed { r, row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(rowGap.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top
            ) {
                // Only the first key of the first row ('q' or '1') gets initialFocus. The label is
                // uppercased for display but onKey gets the raw char, so the key shows "Q" and
                // sends "q"; symbols and digits are unchanged by uppercase.
                row.forEachIndexed { c, key ->
                    KeyCap(
                        label = key.toString().uppercase(),
                        width = unit, keyHeight = keyHeight,
                        focusRequester = if (r == 0 && c == 0) initialFocus else null,
                        onPress = { onKey(key.toString()) }
                    )
                }
            }
        }

        // With the default size and neither optional key, this row is 80+320+80+80 = 560 dp plus
        // three 8 dp gaps, giving 584 dp; with both voice and done it grows to 780 dp plus five
        // gaps, giving 820 dp.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(rowGap.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top
        ) {
            // The voice key exists only when onVoice is supplied, and that lambda is passed
            // straight through as its press handler.
            if (onVoice != null) {
                KeyCap(icon = Icons.Default.Mic, width = if (compact) 64 else 80, keyHeight = keyHeight, onPress = onVoice)
            }
            // The label names the layout you would switch to. Pressing it flips layoutMode and
            // sends nothing to onKey.
            KeyCap(
                label = if (layoutMode == LayoutMode.LETTERS) "123" else "ABC",
                width = if (compact) 64 else 80,
                keyHeight = keyHeight,
                onPress = { layoutMode = if (layoutMode == LayoutMode.LETTERS) LayoutMode.NUMBERS else LayoutMode.LETTERS }
            )
            KeyCap(icon = Icons.Default.SpaceBar, width = if (compact) 220 else 320, keyHeight = keyHeight, onPress = { onKey(KEY_SPACE) })
            // Backspace and clear send marker strings rather than text, so callers must compare
            // against KEY_BACKSPACE and KEY_CLEAR before inserting anything.
            KeyCap(icon = Icons.Default.Backspace, width = if (compact) 64 else 80, keyHeight = keyHeight, onPress = { onKey(KEY_BACKSPACE) })
            KeyCap(icon = Icons.Default.Close, width = if (compact) 64 else 80, keyHeight = keyHeight, onPress = { onKey(KEY_CLEAR) })
            if (onDone != null) {
                // Done is drawn with a down-arrow icon and appears only when onDone is supplied.
                KeyCap(icon = Icons.Default.KeyboardArrowDown, width = if (compact) 100 else 140, keyHeight = keyHeight, onPress = onDone)
            }
        }
    }
}

/**
 * Draws one fixed-size focusable key whose colors follow its own focus state and which calls
 * onPress on a confirm key. The icon takes precedence over the label when both are given.
 */
@Composable
private fun KeyCap(
    label: String? = null,
    icon: ImageVector? = null,
    width: Int = 56,
    keyHeight: Int = 56,
    focusRequester: FocusRequester? = null,
    onPress: () -> Unit
) {
    // Local focus highlight (TV). Each key is focusable; ENTER/CENTER triggers onPress.
    var hasFocus by remember { mutableStateOf(false) }

    // Size comes before background and border so both fill exactly the fixed key box. When
    // focused, the key gets an 85%-alpha cyan fill and a 2 dp cyan border; otherwise it has a navy
    // fill and a 1 dp translucent white border.
    val sized = Modifier
        .size(width.dp, keyHeight.dp)
        .background(
            color = if (hasFocus) cyan.copy(alpha = 0.85f) else surfaceNavy,
            shape = RoundedCornerShape(8.dp)
        )
        .border(
            width = if (hasFocus) 2.dp else 1.dp,
            color = if (hasFocus) cyan else Color(0x33FFFFFF),
            shape = RoundedCornerShape(8.dp)
        )

    // The requester is attached only when one is passed, which is just the first grid key.
    val base = if (focusRequester != null) sized.focusRequester(focusRequester) else sized

    // Stable InteractionSource for the focusable key.
    val interactionSource = remember { MutableInteractionSource() }

    // onFocusChanged sits before focusable so it observes that focusable's state; the hasFocus it
    // sets drives the colors in sized and the content tint.
    Box(
        modifier = base
            .onFocusChanged { hasFocus = it.isFocused }
            .focusable(interactionSource = interactionSource) // D‑pad focusable (no click overlay)
            .onPreviewKeyEvent { ev ->
                // Only key-down events trigger onPress.
                if (ev.type == KeyEventType.KeyDown) {
                    // Held keys send repeated key-down events on Android, so holding Enter on
                    // backspace calls onPress repeatedly.
                    when (ev.key) {
                        Key.Enter,
                        Key.DirectionCenter,
                        Key.NumPadEnter -> {
                            onPress()
                            // Returning false for other keys, such as the arrows, lets focus
                            // navigation move between keys.
                            true // consume
                        }
                        else -> false
                    }
                } else false
            },
        contentAlignment = Alignment.Center
    ) {
        // contentDescription is null, so icon keys carry no spoken label.
        if (icon != null) {
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (hasFocus) bgBlack else Color.White // dark on focus for contrast
            )
        } else if (label != null) {
            Text(
                text = label,
                color = if (hasFocus) bgBlack else Color.White, // dark on focus
                fontSize = 17.sp,
                fontFamily = inter,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/** What gets sent to onKey for each button. */
const val KEY_BACKSPACE: String = "\u232B"   // ⌫
/**
 * No character row contains ⌫ or ×, so these markers can't be confused with a typed character key.
 */
const val KEY_CLEAR: String     = "\u00D7"   // ×
/**
 * Space is sent as a literal space, so callers can insert it like any other character.
 */
const val KEY_SPACE: String     = " "                // space

/** Key rows for each layout. */
/** Which keys the keyboard shows: letters or digits and symbols. */
private enum class LayoutMode { LETTERS, NUMBERS }

/**
 * QWERTY rows of 10, 9 and 7 keys; each row is centered, so the shorter rows are indented.
 */
private val LETTER_ROWS: List<List<Char>> = listOf(
    listOf('q','w','e','r','t','y','u','i','o','p'),
    listOf('a','s','d','f','g','h','j','k','l'),
    listOf('z','x','c','v','b','n','m')
)

/**
 * Rows of 10, 9 and 9 keys; the apostrophe and double quote are sent as single characters like any
 * other key.
 */
private val NUMBER_ROWS: List<List<Char>> = listOf(
    listOf('1','2','3','4','5','6','7','8','9','0'),
    listOf('-','.',',','!','?','\'','"',':',';'),
    listOf('@','#','&','(',')','/','+','_','*')
)
