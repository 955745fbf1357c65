/*
 * Lets the user choose a stored Xtream account or add a new one, and remembers that choice.
 * AccountsScreen lists the stored accounts and puts a check beside the one picked last.
 * AddAccountForm collects a server, username and password and stores them as a new account. Both
 * paths end in pickAccount, which writes the id to LastProfileStore and sets ActiveProfile, so
 * restoreAccount can make the same account active again on the next start. AccountPage frames both
 * screens in a centred card and, on devices without touch, moves focus into that card once.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.data.ActiveProfile
import com.dortatra.tv.data.LastProfileStore
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.ui.LocalIsTouchDevice
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.surfaceNavy
import com.dortatra.tv.ui.theme.textSecondary

/** Makes [p] the account this device opens, now and on the next start. */
fun pickAccount(ctx: Context, p: Playlist) {
    // The id is stored so that restoreAccount can find this account on a later start, and
    // ActiveProfile holds it for the running app.
    LastProfileStore.save(ctx, p.id)
    ActiveProfile.set(p)
}

/** Makes the account picked last active again, as a start does; null when there is none. */
fun restoreAccount(ctx: Context): Playlist? =
    PlaylistStore.find(ctx, LastProfileStore.load(ctx))?.also { ActiveProfile.set(it) }

/** The Xtream accounts of this device: pick one with [onPicked], or add another with [onAdd]. */
@Composable
fun AccountsScreen(onPicked: (Playlist) -> Unit, onAdd: () -> Unit) {
    val ctx = LocalContext.current
    // With no keys, remember reads the store only once while the screen stays in composition, so
    // an account added elsewhere appears only after the screen is composed again.
    val accounts = remember { PlaylistStore.getAll(ctx) }
    // This value is also read once, so the check mark stays on the account that was active when
    // the screen opened, even after another row is clicked.
    val current = remember { LastProfileStore.load(ctx) }
    AccountPage("Xtream accounts") {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Rows are keyed by id, so the ids must be unique, because LazyColumn rejects
            // duplicate keys.
            items(accounts, key = { it.id }) { p ->
                OutlinedButton(
                    onClick = { pickAccount(ctx, p); onPicked(p) },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Column(Modifier.fillMaxWidth()) {
                        // When nothing has been picked yet, current is null and no row gets the
                        // check mark.
                        Text(p.name + if (p.id == current) "  ✓" else "", color = Color.White, fontSize = 18.sp)
                        Text("${p.username} @ ${p.host}", color = textSecondary, fontSize = 13.sp)
                    }
                }
            }
            // The add button is the last list item, so it scrolls with the accounts and the remote
            // reaches it after them.
            item {
                Button(onClick = onAdd, modifier = Modifier.fillMaxWidth()) { Text("ADD XTREAM ACCOUNT") }
            }
        }
    }
}

/** Signs in with an Xtream account: server URL, username and password, all required. */
@Composable
fun AddAccountForm(onAdded: (Playlist) -> Unit) {
    val ctx = LocalContext.current
    // rememberSaveable keeps typed text across activity recreation, but error uses plain remember
    // and is lost then.
    var server by rememberSaveable { mutableStateOf("") }
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    AccountPage("Add an Xtream account") {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedTextField(server, { server = it }, Modifier.fillMaxWidth(), label = { Text("Server URL") },
                singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri))
            OutlinedTextField(username, { username = it }, Modifier.fillMaxWidth(), label = { Text("Username") }, singleLine = true)
            OutlinedTextField(password, { password = it }, Modifier.fillMaxWidth(), label = { Text("Password") },
                singleLine = true, visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
            // Typing does not clear the message; it stays until the form leaves composition.
            error?.let { Text(it, color = Color(0xFFEF4444), fontSize = 13.sp) }
            // Server and username count as missing when they are blank, and the password only when
            // it is empty, so a server of "  " is rejected but a password of "  " is accepted.
            Button(
                onClick = {
                    if (server.isBlank() || username.isBlank() || password.isEmpty()) {
                        error = "Server URL, username and password are all needed."
                    } else {
                        // The fields are stored untrimmed, with an empty name argument, and the
                        // new account is then picked so that it also becomes the one restored on
                        // the next start.
                        val p = PlaylistStore.add(ctx, "", server, username, password)
                        pickAccount(ctx, p)
                        onAdded(p)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("SIGN IN") }
        }
    }
}

/**
 * Draws a centred card, at most 520dp wide, with the brand line, the [title] and then [content].
 */
@Composable
private fun AccountPage(title: String, content: @Composable () -> Unit) {
    // On a TV the remote starts on the page's first control.
    val first = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs once each time the page enters composition, and runCatching
    // absorbs the exception requestFocus throws when the requester is not attached yet. On touch
    // devices no focus is requested.
    if (!LocalIsTouchDevice.current) LaunchedEffect(Unit) { runCatching { first.requestFocus() } }
    Box(Modifier.fillMaxSize().background(bgBlack), contentAlignment = Alignment.Center) {
        // The first padding leaves a margin outside the navy card, and the second padding, applied
        // after the background, spaces the content inside it.
        Column(
            Modifier.widthIn(max = 520.dp).padding(24.dp)
                .background(surfaceNavy, RoundedCornerShape(20.dp)).padding(24.dp).focusRequester(first),
        ) {
            Text("DORTATRA", color = cyan, fontSize = 12.sp, fontWeight = FontWeight.Black, letterSpacing = 3.sp)
            Text(title, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(16.dp))
            content()
        }
    }
}
