/*
 * Builds a TV settings screen for one playlist as a scrolling list of focusable cards grouped
 * under section titles. Preference values are read from their stores once, when the screen is
 * first composed, and held in Compose state. Row handlers write the new value to the store and
 * then to that state, so the row redraws. Categories for the lock list are fetched in the
 * background from the playlist's server and shown as lock rows. The PIN dialog and the layout
 * chooser are drawn after the list and open when rows set their boolean flags; SettingsCard,
 * LockRow and BackBtn share one focus-tracking look.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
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
import androidx.compose.foundation.lazy.LazyItemScope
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
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.XtreamCategory
import com.dortatra.tv.demo.DemoController
import com.dortatra.tv.ui.player.PinDialog
import com.dortatra.tv.ui.player.PinMode
import com.dortatra.tv.ui.screens.home.LayoutChooserDialog
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The playlist is resolved from its id and may be null. When it is null, the category load is
 * skipped and the profile header renders nothing. Some states are kept both as a holder and as a
 * delegated var, so helper objects can be handed the holder while this body reads the plain value.
 */
@Composable
fun TVSettingsScreen(nav: NavController, playlistId: String) {
    val context = LocalContext.current
    val scope   = rememberCoroutineScope()

    // remember has no key here, so the lookup runs once per entry into composition; a later change
    // to playlistId alone does not repeat it.
    val playlist      = remember { PlaylistStore.find(context, playlistId) }
    // hasPinState is kept so ToggleCategoryLock can be given the same holder that the hasPin
    // delegate reads and writes.
    val hasPinState   = remember { mutableStateOf(PinStore.hasPin(context)) }
    var hasPin        by hasPinState
    var categories    by remember { mutableStateOf<List<XtreamCategory>>(emptyList()) }
    // The set holds category ids, or category names for categories without an id, as the lock
    // check in the item list reads it.
    val lockedIdsState = remember { mutableStateOf(PinStore.lockedCategoryIds(context)) }
    val lockedIds     by lockedIdsState

    // Auto-resume preference. State variable kept so the toggle row updates
    // visually; the value lives in SharedPreferences via AutoResumeStore.
    val autoResume    = remember { mutableStateOf(AutoResumeStore.isEnabled(context)) }

    // Channel-change autoplay preferences. Read at mount; mutated by the
    // settings rows below via AutoplayPrefs. The state holders make the
    // rows recompose when the user changes a value — the SharedPreferences
    // writes alone wouldn't re-render the row.
    var autoplayOn    by remember { mutableStateOf(AutoplayPrefs.autoplayEnabled(context)) }
    // These stay as MutableState holders because the countdown and up-next items take the holder
    // itself; the up-next item also receives countdownSec.
    val countdownSec  = remember { mutableStateOf(AutoplayPrefs.countdownSeconds(context)) }
    val previewLeadSec = remember { mutableStateOf(AutoplayPrefs.previewLeadSeconds(context)) }

    // Two-mode PIN dialog: SetNew (no PIN exists) vs Verify (PIN already set).
    // pinAction runs once the dialog reports success.
    var showPinDialog  by remember { mutableStateOf(false) }
    // Holds a callback in state; the empty default makes a call before any row sets it do nothing.
    var pinAction      by remember { mutableStateOf<() -> Unit>({}) }

    // Layout chooser state.
    val showLayoutChooserState = remember { mutableStateOf(false) }
    // The holder goes to ShowLayoutChooserAction, and the delegate is read and cleared by the
    // dialog block at the end of this function.
    var showLayoutChooser    by showLayoutChooserState
    var currentLayoutMode    by remember { mutableStateOf(LayoutPrefsStore.mode(context)) }

    // Demo trigger state. Collected so the demo section recomposes as
    // DemoController moves through its phases.
    val demoPhaseLive by DemoController.phase.collectAsState()
    val demoLastClip  by DemoController.outputPath.collectAsState()
    val demoUploadStatus by DemoController.uploadStatus.collectAsState()

    // "sidebar" gives "Left Sidebar"; every other value, including an unrecognised string, gives
    // "Top Bar".
    val currentLayoutLabel = when (currentLayoutMode) {
        "sidebar" -> "Left Sidebar"
        else      -> "Top Bar"
    }

    // ── Load categories for the lock list ──
    LaunchedEffect(playlistId) {
        // With no playlist the effect ends at once, categories stay empty, and the category
        // section shows only its header and hint.
        val pl = playlist ?: return@LaunchedEffect
        // loadCategories switches to the IO dispatcher itself; assigning the result to categories
        // triggers recomposition of the lock rows.
        scope.launch { categories = loadCategories(pl) }
    }

    // The title bar stays fixed above the list, and only the LazyColumn scrolls.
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

        // Conditional sections are re-evaluated on recomposition, so a change to hasPin adds or
        // removes rows without other bookkeeping.
        LazyColumn(
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {

            // ── ACCOUNT — only visible while a profile is active ──
            if (ActiveProfile.isActive()) {
                item { SectionTitle("ACCOUNT") }
                // The name may be null, for example when ActiveProfile.get() returns null; it is
                // passed on unchanged.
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

            // ── CLOUD ─────────────────────────────────────────────────
            item(content = ItemSpacer)
            item(content = CloudLabelText)
            // with makes the item object the receiver, so its invoke runs inside the current
            // LazyItemScope.
            item { with(CloudQualityItem(context)) { invoke() } }

            // ── MY CONTENT ────────────────────────────────────────────
            item(content = MyContentSectionSpacer.content)
            item(content = MyContentSectionHeader.content)
            item { with(MyRecordingsItem(nav, playlistId)) { invoke() } }
            item { with(MyRequestsItem(nav, playlistId)) { invoke() } }

            // Layout switcher (Top Bar / Left Sidebar); shown only where
            // LayoutPrefsStore allows switching.
            if (LayoutPrefsStore.isLayoutSwitchAllowed()) {
                item(content = LayoutLabelSpacer)
                item(content = LayoutLabelText)
                // The action receives the state holder, so a click opens the LayoutChooserDialog
                // drawn at the bottom of this function.
                item { LayoutRow(currentLayoutLabel = currentLayoutLabel, onClick = ShowLayoutChooserAction(showLayoutChooserState)) }
            }

            // ── CHANNEL-CHANGE AUTOPLAY ───────────────────────────────
            item { Spacer(Modifier.height(8.dp)) }
            item { SectionTitle("AUTOPLAY") }
            item {
                // The preference is written before the local state is updated, so the stored value
                // and the subtitle agree once the row redraws.
                AutoplayRow(
                    enabled  = autoplayOn,
                    onChange = { newVal ->
                        AutoplayPrefs.setAutoplayEnabled(context, newVal)
                        autoplayOn = newVal
                    }
                )
            }
            item { with(CountdownLengthItem(context, countdownSec)) { invoke() } }
            item { with(UpNextTimingItem(context, previewLeadSec, countdownSec)) { invoke() } }

            // ── PLAYBACK ──────────────────────────────────────────────
            item { Spacer(Modifier.height(8.dp)) }
            item { SectionTitle("PLAYBACK") }
            // The whole holder is passed, so the item can change the toggle and redraw its own
            // row.
            item { AutoResumeItem(context, autoResume) }

            // ── DIAGNOSTICS ───────────────────────────────────────────
            item(content = DiagnosticsSectionSpacer.content)
            item(content = DiagnosticsSectionHeader.content)
            // DiagItem takes the context, while the other diagnostic items take only the nav
            // controller.
            item { DiagItem(context) }
            item { PlaybackLogItem(nav) }
            item { CrashLogItem(nav) }
            item { SpeedTestItem(nav) }

            // ── TEMPORARY DEMO TRIGGER ────────────────────────────────
            // Screen-recording demo trigger, not a customer feature.
            // Left as `false` (not deleted) so it can be switched back on
            // with one flag flip.
            val demoTriggerEnabled = false
            if (demoTriggerEnabled) {
                item { Spacer(Modifier.height(8.dp)) }
                item { SectionTitle("TEMPORARY") }
                item {
                    // Phase, upload status and last clip path all come from the DemoController
                    // flows collected above.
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
            // The click stores a callback that marks a PIN as present and then opens the dialog;
            // the mode is chosen later from hasPin.
            item { PinRow(hasPin = hasPin, onClick = {
                // No PIN set yet → Create. PIN set → Verify.
                pinAction      = { hasPin = true }
                showPinDialog  = true
            }) }

            // ── LOCKED CATEGORIES ─────────────────────────────────────
            // Surfaced once a PIN exists, separate from the "Set PIN" row.
            if (hasPin) {
                // Shown only while hasPin is true, so it appears as soon as a new PIN is stored.
                item { LockedCategoriesRow(lockedIds = lockedIds) }
            }

            // ── CATEGORIES ────────────────────────────────────────────
            item { Spacer(Modifier.height(8.dp)) }
            item { SectionTitle("LIVE TV · MOVIES · SERIES") }
            // This hint shows only while no PIN exists; the lock rows are still listed, with grey
            // names.
            if (!hasPin) {
                item {
                    Text(
                        "Set a PIN above, then choose which categories to lock.",
                        color = textSecondary, fontSize = 12.sp
                    )
                }
            }

            // Lazy list keys must be unique; keying on category_id, or on the name when the id is
            // null, keeps each row tied to its category across recompositions.
            items(
                categories,
                key = { it.category_id ?: it.category_name }
            ) { cat ->
                val id = cat.category_id
                // Example: if the id is "12" and lockedIds holds "12", the row is locked. If the
                // id is null and the name "Kids" is in the set, it is locked. If the id is "12"
                // but only the name "Kids" is stored, the row shows Open.
                val isLocked = (id != null && id in lockedIds) ||
                        (id == null && cat.category_name in lockedIds)
                // enabled changes only the text colour; clicks go to ToggleCategoryLock, which is
                // given both the PIN and locked-id holders.
                LockRow(
                    name = cat.category_name,
                    locked = isLocked,
                    enabled = hasPin,
                    onToggle = ToggleCategoryLock(context, cat, hasPinState, lockedIdsState)
                )
            }

            // The bottom spacer lets the last row scroll clear of the screen edge.
            item { Spacer(Modifier.height(48.dp)) }
        }
    }

    // ── PIN dialog ────────────────────────────────────────────────────
    // SetNew stores the entered PIN; Verify checks it. Both run pinAction
    // on success.
    if (showPinDialog) {
        // The mode is decided by hasPin each time the dialog is composed.
        if (hasPin) {
            // Only Verify supplies verifyFn, backed by PinStore.checkPin; success runs the stored
            // pinAction.
            PinDialog(
                mode = PinMode.Verify,
                title = "Enter your PIN",
                onClose = { showPinDialog = false },
                onCorrect = { pinAction() },
                verifyFn = { PinStore.checkPin(context, it) }
            )
        } else {
            // The entered PIN is stored before pinAction runs, so hasPin turns true only after the
            // store holds a PIN.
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
        // A pick saves the mode, refreshes the layout row's label and closes the dialog, while
        // dismissing only closes it.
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

/** A section's header. */
@Composable
private fun SectionTitle(text: String) {
    // Letter spacing and the small size mark section headers apart from card titles.
    Text(text, color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.5.sp)
}

/**
 * When the playlist is null, this item composes nothing.
 */
@Composable
private fun LazyItemScope.ProfileHeader(profileName: String?, context: Context, nav: NavController, playlist: Playlist?) {
    if (playlist != null) with(SwitchProfileItem(profileName, context, nav, playlist)) { invoke() }
}

/**
 * Calls AddAccountItem with the nav controller inside the item scope.
 */
@Composable
private fun LazyItemScope.ProfileActions(context: Context, nav: NavController, playlist: Playlist?) = with(AddAccountItem(nav)) { invoke() }

/**
 * Calls AccountSwitchItem with the playlist and nav controller inside the item scope.
 */
@Composable
private fun LazyItemScope.PlaylistInfo(playlist: Playlist?, nav: NavController) = with(AccountSwitchItem(playlist, nav)) { invoke() }

/**
 * Calls RefreshLibraryItem with the nav controller.
 */
@Composable
private fun LazyItemScope.ChannelsRow(nav: NavController) = with(RefreshLibraryItem(nav)) { invoke() }

/**
 * Calls LicenseItem with the nav controller.
 */
@Composable
private fun LazyItemScope.FlavorRow(nav: NavController) = with(LicenseItem(nav)) { invoke() }

/**
 * Example subtitle: "Top Bar · tap to change".
 */
@Composable
private fun LayoutRow(currentLayoutLabel: String, onClick: () -> Unit) =
    SettingsCard("Home layout", "$currentLayoutLabel · tap to change", DashboardIcon, onClick)

/**
 * A click passes the inverted value, so enabled true becomes onChange(false).
 */
@Composable
private fun AutoplayRow(enabled: Boolean, onChange: (Boolean) -> Unit) = SettingsCard(
    "Autoplay next episode",
    if (enabled) "ON — the next episode plays after the countdown" else "OFF — playback stops at the end of an episode",
    playArrowIcon,
) { onChange(!enabled) }

/**
 * The subtitle and the icon are both chosen from hasPin.
 */
@Composable
private fun PinRow(hasPin: Boolean, onClick: () -> Unit) = SettingsCard(
    "Parental PIN",
    if (hasPin) "PIN set — locked categories ask for it" else "No PIN — set one to lock categories",
    if (hasPin) lockIcon else lockOpenIcon,
    onClick,
)

/** How many categories are locked; each is locked or opened in the list below. */
@Composable
private fun LockedCategoriesRow(lockedIds: Set<String>) =
    SettingsCard("Locked categories", "${lockedIds.size} locked · choose below", lockIcon) {}

/**
 * When not recording, the subtitle shows the upload status, otherwise the last clip path,
 * otherwise the default prompt.
 */
@Composable
private fun DemoRow(context: Context, phase: DemoController.Phase, uploadStatus: String?, lastClipPath: String?) {
    val isRecording = phase == DemoController.Phase.RECORDING
    SettingsCard(
        "Screen recorder",
        if (isRecording) "Recording — tap to stop" else uploadStatus ?: lastClipPath ?: "Tap to record the screen",
        { RecordingIcon(isRecording) },
    ) { RecordingToggle(isRecording, context) }
}

/** The account's live, movie and series categories, for the lock list. */
private suspend fun loadCategories(playlist: Playlist): List<XtreamCategory> = withContext(Dispatchers.IO) {
    // Each kind is fetched on its own inside runCatching, so a failed kind adds an empty list
    // instead of failing the whole load. Example: 20 live, a failed movie call and 5 series
    // categories give 25 before de-duplication. distinctBy keeps the first category seen for each
    // key.
    listOf("live", "movie", "series").flatMap { kind ->
        runCatching { XtreamApi.getCategories(playlist.host, playlist.username, playlist.password, kind) }.getOrDefault(emptyList())
    }.distinctBy { CategoryIdSelector(it) ?: it.category_name }
}


/** Focusable settings card with an icon, a title and a subtitle. */
@Composable
internal fun SettingsCard(
    title: String,
    subtitle: String,
    icon: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    // focused is set by onFocusChanged, which sits before focusable so it observes that node's
    // focus. Padding comes last, so it lies inside the background and border.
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
        // The icon is a composable slot, so callers can pass a fixed icon or a state-dependent one
        // such as the recording icon.
        icon()
        Spacer(Modifier.width(16.dp))
        // Weight 1f lets the text column take all the width left after the icon and spacer.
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
    // The focus handling matches SettingsCard, but when unfocused the border is 0.dp and
    // transparent, so only the focused row is outlined.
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
        // A locked row shows a lock icon and the word Locked; an open row shows the word Open.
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
    // The focus ring is drawn on the circle only while the button holds focus, and
    // clickableWithEnter wires the click handler.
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
