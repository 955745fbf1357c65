/*
 * Offers a PIN entry dialog in two modes: entering a PIN to be checked, or choosing a new one.
 * Digits typed on its on-screen keypad build a string in local state, capped at PIN_LENGTH. OK
 * becomes usable only at full length, and then submit either checks the string with verifyFn or
 * accepts it outright. A failed check sets the wrong-PIN flag, and the next keypress clears it.
 */
package com.dortatra.tv.ui.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** What the PIN dialog is for: checking the PIN, or choosing the first one. */
enum class PinMode { Verify, SetNew }

/**
 * A four-digit PIN pad. In [PinMode.Verify] the digits must pass [verifyFn]; a wrong PIN is said
 * so and cleared, and the dialog stays. On a right or new PIN [onCorrect] gets it, then [onClose].
 */
@Composable
fun PinDialog(
    mode: PinMode,
    title: String = if (mode == PinMode.SetNew) "Choose a 4-digit PIN" else "Enter your PIN",
    onClose: () -> Unit,
    onCorrect: (String) -> Unit,
    verifyFn: (String) -> Boolean = { true },
) {
    var pin by remember { mutableStateOf("") }
    var wrong by remember { mutableStateOf(false) }
    // Only Verify consults verifyFn; SetNew accepts any complete PIN. onCorrect runs before
    // onClose, so the caller receives the PIN before the dialog is closed.
    val submit = {
        if (mode == PinMode.Verify && !verifyFn(pin)) {
            wrong = true
            pin = ""
        } else {
            onCorrect(pin)
            onClose()
        }
    }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(title) },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Filled dots stand for typed digits and hollow ones for the rest, so two digits
                // show as ●●○○.
                Text("●".repeat(pin.length).padEnd(PIN_LENGTH, '○'), fontSize = 28.sp, letterSpacing = 8.sp)
                if (wrong) Text("Wrong PIN", color = Color(0xFFEF4444))
                // Each string is one keypad row, read character by character; the last row holds
                // only backspace and 0.
                listOf("123", "456", "789", "⌫0").forEach { keys ->
                    Row {
                        // Any key clears the wrong-PIN message. Backspace on an empty PIN leaves
                        // it empty, and take drops a fifth digit.
                        keys.forEach { k ->
                            TextButton(onClick = {
                                wrong = false
                                pin = if (k == '⌫') pin.dropLast(1) else (pin + k).take(PIN_LENGTH)
                            }, modifier = Modifier.width(64.dp)) { Text("$k", fontSize = 22.sp) }
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = submit, enabled = pin.length == PIN_LENGTH) { Text("OK") } },
        dismissButton = { TextButton(onClick = onClose) { Text("Cancel") } },
    )
}

/**
 * Sets the number of dots, the digit cap and the length OK waits for.
 */
private const val PIN_LENGTH = 4
