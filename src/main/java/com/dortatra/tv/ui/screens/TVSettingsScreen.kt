package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.ActiveProfile
import com.dortatra.tv.data.AutoResumeStore
import com.dortatra.tv.data.AutoplayPrefs
import com.dortatra.tv.data.LayoutPrefsStore
import com.dortatra.tv.data.PinStore
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.XtreamCategory
import com.dortatra.tv.demo.DemoController
import com.dortatra.tv.ui.player.PinDialog
import com.dortatra.tv.ui.player.PinMode
import com.dortatra.tv.ui.screens.home.LayoutChooserDialog
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.launch

@Composable
fun TVSettingsScreen(nav: NavController, playlistId: String) {
    val context = LocalContext.current
    val scope   = rememberCoroutineScope()

    val playlist      = remember { PlaylistStore.find(context, playlistId) }
    var hasPin        by remember { mutableStateOf(PinStore.hasPin(context)) }
    var categories    by remember { mutableStateOf<List<XtreamCategory>>(emptyList()) }
    var lockedIds     by remember { mutableStateOf(PinStore.lockedCategoryIds(context)) }

    // Auto-resume preference. State variable kept so the toggle row updates
    // visually; the value lives in SharedPreferences via AutoResumeStore.
    var autoResume    by remember { mutableStateOf(AutoResumeStore.isEnabled(context)) }

    // Channel-change autoplay preferences. Read at mount; mutated by the
    // settings rows below via AutoplayPrefs. The state holders make the
    // rows recompose when the user changes a value — the SharedPreferences
    // writes alone wouldn't re-render the row.
    var autoplayOn    by remember { mutableStateOf(AutoplayPrefs.autoplayEnabled(context)) }
    var countdownSec  by remember { mutableStateOf(AutoplayPrefs.countdownSeconds(context)) }
    var previewLeadSec by remember { mutableStateOf(AutoplayPrefs.previewLeadSeconds(context)) }

    // Two-mode PIN dialog: SetNew (no PIN exists) vs Verify (PIN already set).
    // pinAction runs once the dialog reports success.
    var showPinDialog  by remember { mutableStateOf(false) }
    var pinAction      by remember { mutableStateOf<() -> Unit>({}) }

    // Layout chooser state.
    var showLayoutChooser    by remember { mutableStateOf(false) }
    var currentLayoutMode    by remember { mutableStateOf(LayoutPrefsStore.mode(context)) }

    // Demo trigger state. Collected so the demo section recomposes as
    // DemoController moves through its phases.
    val demoPhaseLive by DemoController.phase.collectAsState()
    val demoLastClip  by DemoController.outputPath.collectAsState()
    val demoUploadStatus by DemoController.uploadStatus.collectAsState()

    val currentLayoutLabel = when (currentLayoutMode) {
        "sidebar" -> "Left Sidebar"
        else      -> "Top Bar"
    }

    // ── Load categories for the lock list ──
    LaunchedEffect(playlistId) {
        val pl = playlist ?: return@LaunchedEffect
        scope.launch { categories = loadCategories(pl) }
    }

    Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {

        // ── Title bar ─────────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 48.dp, vertical = 28.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            BackBtn { nav.popBackStack() }
            Spacer(Modifier.width(16.dp))
            Text("Parental Controls", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
        }

        LazyColumn(
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {

            // ── ACCOUNT — only visible while a profile is active ──
            if (ActiveProfile.isActive()) {
                item { SectionTitle("ACCOUNT") }
                val profileName = ActiveProfile.get()?.name
                item { ProfileHeader(profileName = profileName, context = context, nav = nav, playlist = playlist) }
                item { ProfileActions(context = context, nav = nav, playlist = playlist) }
                item { Spacer(Modifier.height(8.dp)) }
            }

            // ── PLAYLIST INFO ──────────────────────────────────────────
            item { SectionTitle("PLAYLIST INFO") }
            item { PlaylistInfo(playlist = playlist, nav = nav) }
            item { ChannelsRow(nav = nav) }
            // Flavor-specific row; the flavor name is fixed at build time.
            if ("premium" == "canada" || "premium" == "mate") {
                item { FlavorRow(nav = nav) }
            }

            // ── SECURITY ──────────────────────────────────────────────
            item { Spacer(Modifier.height(8.dp)) }
            item { SectionTitle("SECURITY") }
            item { SecurityRow(nav = nav) }

            // ── DEV-CHANNEL ONLY ──────────────────────────────────────
            if (PlayerBuilder.isDevChannel()) {
                item { Spacer(Modifier.height(8.dp)) }
                item { SectionTitle("LAYOUT (DEV CHANNEL)") }
                item { DevChannelRow(context = context) }
            }

            // Layout switcher (Top Bar / Left Sidebar); shown only where
            // LayoutPrefsStore allows switching.
            if (LayoutPrefsStore.isLayoutSwitchAllowed()) {
                item { Spacer(Modifier.height(8.dp)) }
                item { SectionTitle("LAYOUT") }
                item { LayoutRow(currentLayoutLabel = currentLayoutLabel, onClick = { showLayoutChooser = true }) }
            }

            // ── CHANNEL-CHANGE AUTOPLAY ───────────────────────────────
            item { Spacer(Modifier.height(8.dp)) }
            item { SectionTitle("AUTOPLAY") }
            item {
                AutoplayRow(
                    enabled  = autoplayOn,
                    onChange = { newVal ->
                        AutoplayPrefs.setAutoplayEnabled(context, newVal)
                        autoplayOn = newVal
                    }
                )
            }
            item {
                CountdownRow(
                    seconds  = countdownSec,
                    onChange = { wanted ->
                        AutoplayPrefs.setCountdownSeconds(context, wanted)
                        countdownSec = AutoplayPrefs.countdownSeconds(context)
                    }
                )
            }
            item {
                PreviewLeadRow(
                    seconds      = previewLeadSec,
                    countdownSeconds = countdownSec,
                    onChange     = { wanted ->
                        AutoplayPrefs.setPreviewLeadSeconds(context, wanted)
                        previewLeadSec = AutoplayPrefs.previewLeadSeconds(context)
                        countdownSec = AutoplayPrefs.countdownSeconds(context)
                    }
                )
            }

            // ── FAVORITES ─────────────────────────────────────────────
            item { Spacer(Modifier.height(8.dp)) }
            item { SectionTitle("FAVORITES") }
            item { DataRow(nav = nav, playlistId = playlistId) }
            item { ExportRow(nav = nav, playlistId = playlistId) }

            // ── PLAYBACK ──────────────────────────────────────────────
            item { Spacer(Modifier.height(8.dp)) }
            item { SectionTitle("PLAYBACK") }
            item { AutoResumeRow(context = context, enabled = autoResume) { newVal -> AutoResumeStore.setEnabled(context, newVal); autoResume = newVal } }

            // ── ABOUT ─────────────────────────────────────────────────
            item { Spacer(Modifier.height(8.dp)) }
            item { SectionTitle("ABOUT") }
            item { AboutRow(nav = nav) }
            item { HelpRow(nav = nav) }
            item { LogRow(context = context) }
            item { SupportRow(nav = nav) }

            // ── TEMPORARY DEMO TRIGGER ────────────────────────────────
            // Screen-recording demo trigger, not a customer feature.
            // Left as `false` (not deleted) so it can be switched back on
            // with one flag flip.
            val demoTriggerEnabled = false
            if (demoTriggerEnabled) {
                item { Spacer(Modifier.height(8.dp)) }
                item { SectionTitle("TEMPORARY") }
                item {
                    DemoRow(
                        context = context,
                        phase = demoPhaseLive,
                        uploadStatus = demoUploadStatus,
                        lastClipPath = demoLastClip,
                    )
                }
            }

            // ── PARENTAL CONTROL ──────────────────────────────────────
            item { Spacer(Modifier.height(8.dp)) }
            item { SectionTitle("PARENTAL CONTROL") }
            item { PinRow(hasPin = hasPin, onClick = {
                // No PIN set yet → Create. PIN set → Verify.
                pinAction      = { hasPin = true }
                showPinDialog  = true
            }) }

            // ── LOCKED CATEGORIES ─────────────────────────────────────
            // Surfaced once a PIN exists, separate from the "Set PIN" row.
            if (hasPin) {
                item { LockedCategoriesRow(
                    context = context,
                    hasPin = hasPin,
                    lockedIds = lockedIds,
                    onLockedChange = { newLocked -> lockedIds = newLocked },
                    onTriggerPinPrompt = { act -> pinAction = act; showPinDialog = true }
                ) }
            }

            // ── CATEGORIES ────────────────────────────────────────────
            item { Spacer(Modifier.height(8.dp)) }
            item { SectionTitle("LIVE TV · MOVIES · SERIES") }
            if (!hasPin) {
                item {
                    Text(
                        "Set a PIN above, then choose which categories to lock.",
                        color = textSecondary, fontSize = 12.sp
                    )
                }
            }

            items(
                categories,
                key = { it.category_id ?: it.category_name }
            ) { cat ->
                val id = cat.category_id
                val isLocked = (id != null && id in lockedIds) ||
                        (id == null && cat.category_name in lockedIds)
                var localLocked by remember { mutableStateOf(isLocked) }
                LockRow(
                    name = cat.category_name,
                    locked = localLocked,
                    enabled = hasPin,
                    onToggle = {
                        val wantLocked = !localLocked
                        // Persist immediately — the underlying SharedPreferences
                        // write is synchronous and cheap.
                        PinStore.setCategoryLocked(context, id, cat.category_name, wantLocked)
                        localLocked = wantLocked
                    }
                )
            }

            item { Spacer(Modifier.height(48.dp)) }
        }
    }

    // ── PIN dialog ────────────────────────────────────────────────────
    // SetNew stores the entered PIN; Verify checks it. Both run pinAction
    // on success.
    if (showPinDialog) {
        if (hasPin) {
            PinDialog(
                mode = PinMode.Verify,
                title = "Enter your PIN",
                onClose = { showPinDialog = false },
                onCorrect = { pinAction() },
                verifyFn = { PinStore.checkPin(context, it) }
            )
        } else {
            PinDialog(
                mode = PinMode.SetNew,
                onClose = { showPinDialog = false },
                onCorrect = { pin ->
                    PinStore.setPin(context, pin)
                    pinAction()
                }
            )
        }
    }

    // ── Layout chooser ───────────────────────────────────────────────
    if (showLayoutChooser) {
        LayoutChooserDialog(
            currentMode = currentLayoutMode,
            isTV = true,
            onPick = { picked ->
                LayoutPrefsStore.setMode(context, picked)
                // Update the label shown in the layout row.
                currentLayoutMode = picked
                showLayoutChooser = false
            },
            onDismiss = { showLayoutChooser = false }
        )
    }
}

// ─── Sub-composables ─────────────────────────────────────────────────────────

/** Focusable settings card with an icon, a title and a subtitle. */
@Composable
private fun SettingsCard(
    title: String,
    subtitle: String,
    icon: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(if (focused) 0x3306B6D4 else 0x08FFFFFF), RoundedCornerShape(12.dp))
            .border(
                if (focused) 2.dp else 1.dp,
                if (focused) cyan else Color(0x14FFFFFF),
                RoundedCornerShape(12.dp)
            )
            .onFocusChanged { focused = it.isFocused }
            .focusable()
            .clickableWithEnter(onClick)
            .padding(horizontal = 20.dp, vertical = 16.dp)
    ) {
        icon()
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = textSecondary, fontSize = 13.sp)
        }
    }
}

/** One locked-vs-open row for a category. */
@Composable
private fun LockRow(
    name: String,
    locked: Boolean,
    enabled: Boolean,
    onToggle: () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(if (focused) 0x3306B6D4 else 0x06FFFFFF), RoundedCornerShape(10.dp))
            .border(
                if (focused) 2.dp else 0.dp,
                if (focused) cyan else Color.Transparent,
                RoundedCornerShape(10.dp)
            )
            .onFocusChanged { focused = it.isFocused }
            .focusable()
            .clickableWithEnter(onToggle)
            .padding(horizontal = 18.dp, vertical = 12.dp)
    ) {
        Text(
            name,
            Modifier.weight(1f),
            color = if (enabled) Color.White else textSecondary,
            fontSize = 15.sp
        )
        if (locked) {
            Icon(Icons.Default.Lock, null, Modifier.size(18.dp), tint = Color(0xFFFACC15))
            Spacer(Modifier.width(6.dp))
            Text("Locked", color = Color(0xFFFACC15), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        } else {
            Text("Open", color = textSecondary, fontSize = 13.sp)
        }
    }
}

@Composable
private fun BackBtn(onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Surface(
        modifier = Modifier
            .size(44.dp)
            .border(if (focused) 2.dp else 0.dp, if (focused) cyan else Color.Transparent, CircleShape)
            .onFocusChanged { focused = it.isFocused }
            .focusable()
            .clickableWithEnter(onClick),
        shape = CircleShape,
        color = Color(0x1AFFFFFF)
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = Color.White)
        }
    }
}
