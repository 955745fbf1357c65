/*
 * Drives MainActivity in a landscape television configuration under Robolectric, through taps, key
 * events and the remote's directional keys. Most tests start a local XtreamPanelStub and save a
 * profile for it. Others use only progress and settings saved before launch, or wrap themselves in
 * PaidHub, onDevChannel or withTmdb. The tests cover home rows, Continue Watching, the library,
 * search, series and up next, and parental PIN locks. They also cover settings rows that cycle or
 * change the layout, diagnostics and crash logs, recordings, lists, collections, the guide,
 * discovery hubs, sports and cast credits. Outcomes are read from the screen, PlaybackStateStore
 * and the data stores.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollTo
import android.view.KeyEvent
import androidx.test.platform.app.InstrumentationRegistry
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ActivityScenario
import com.dortatra.stubs.XtreamPanelStub
import com.dortatra.tv.FreshProcess
import com.dortatra.tv.MainActivity
import com.dortatra.tv.PaidHub
import com.dortatra.tv.onDevChannel
import com.dortatra.tv.withTmdb
import com.dortatra.tv.data.PlaybackStateStore
import com.dortatra.tv.data.AutoplayPrefs
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.CloudListStore
import com.dortatra.tv.data.CloudPrefs
import com.dortatra.tv.data.HushPlusEntitlementCache
import com.dortatra.tv.data.LastProfileStore
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.EpisodeWatchedStore
import com.dortatra.tv.data.WatchProgressStore
import com.dortatra.tv.ui.screens.home.HomeTilesCache
import com.dortatra.tv.ui.screens.home.loadContinueEntries
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TVHomeScreenTest {
    @get:Rule(order = 0)
    val fresh = FreshProcess()

    /**
     * The empty compose rule starts no activity, so each test launches its own with
     * ActivityScenario.
     */
    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private val ctx: Context = RuntimeEnvironment.getApplication()

    /** Alice's account on [host], picked and let in by the entitlement cache. */
    private fun signInAlice(host: String, password: String) {
        // Tests that pass a host with no server behind it rely only on data saved locally or on
        // the hub.
        val alice = PlaylistStore.add(ctx, "", host, "alice", password)
        LastProfileStore.save(ctx, alice.id)
        // The entitlement is saved for the same user name before any launch reads these stores.
        HushPlusEntitlementCache.saveActive(ctx, "alice")
    }

    private fun waitForText(text: String, substring: Boolean = false) {
        // The main looper is idled on every poll, so results posted from network threads reach the
        // screen. The wait gives up after 30 s.
        rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Waits for [text], then taps it. */
    private fun tap(text: String) {
        waitForText(text)
        // This fails if the text shows more than once, since onNodeWithText needs a single match.
        rule.onNodeWithText(text).performClick()
    }

    @Test
    fun continueWatchingRemovesAHeldTitleAndClearAllHidesTheRest() {
        // Progress keys read as kind:id, and both entries sit 600 000 ms into 8 160 000.
        CloudProgressStore.save(ctx, "movie:603", "The Matrix", null, 600_000, 8_160_000)
        CloudProgressStore.save(ctx, "movie:949", "Heat", null, 600_000, 8_160_000)
        signInAlice("panel.test", "pw")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Heat")
            // The first node with this text is taken as the entry that opens the full list.
            rule.onAllNodesWithText("Continue Watching")[0].performClick()
            rule.onNodeWithText("Heat").performTouchInput { longClick() }
            // Remove marks the entry hidden in CloudProgressStore, as the isHidden check below
            // shows.
            rule.onNodeWithText("Remove").performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Heat")).fetchSemanticsNodes().isEmpty() }
            assertTrue(CloudProgressStore.isHidden(ctx, "movie:949"))
            rule.onNodeWithText("Clear all").performClick()
            // The second Clear all node is the confirming button of the prompt that the first one
            // opened.
            rule.onAllNodesWithText("Clear all")[1].performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("The Matrix")).fetchSemanticsNodes().isEmpty() }
            assertTrue(CloudProgressStore.isHidden(ctx, "movie:603"))
        }
    }

    @Test
    fun aChannelOfTheHomeRowsPlaysOnTheTvPlayer() {
        // use closes the panel when the block ends, even when an assertion fails.
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("World News 24")
                // Tapping the channel on the home rows goes straight to live playback.
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "livetv" }
                assertEquals("World News 24", PlaybackStateStore.snapshot().title)
            }
        }
    }

    @Test
    fun aLaunchGoesIntoTheLastChannelWithAutoResumeOnAndStaysHomeWithItOff() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            // Three launches share saved state. The first plays a channel. The second has
            // auto-resume off, stays home, then turns it on. The third goes into that channel.
            ActivityScenario.launch(MainActivity::class.java).use {
                // The channel is played once so it becomes the last channel that later launches
                // know.
                tap("City News")
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().title == "City News" }
            }
            ActivityScenario.launch(MainActivity::class.java).use {
                waitForText("World News 24")
                // waitForIdle lets the launch settle on its screen before lastScreen is read.
                rule.waitForIdle()
                assertEquals("home", PlaybackStateStore.snapshot().lastScreen)
                openSetting("Auto-resume last channel on launch")
                // The row's text changes once the setting is on.
                waitForText("ON — app will jump straight into your last live channel")
            }
            // This launch needs no tap: polling must find live TV playing the channel that was
            // played first.
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); PlaybackStateStore.snapshot().let { it.state == "livetv" && it.title == "City News" } }
                // Back from the resumed channel returns to the home, which is again the last
                // screen.
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                waitForText("World News 24")
                assertEquals("home", PlaybackStateStore.snapshot().lastScreen)
            }
        }
    }

    /**
     * +notouch is added to the class qualifiers, so this device reports no touchscreen.
     */
    @Test
    @Config(qualifiers = "+notouch")
    fun theRemoteGoesFromTheMenuToARailsTitlePlaysItAndBackReturnsHome() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            // A TV's window starts out of touch mode.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
            // press sends a down and an up event for the key code to the activity, then lets
            // compose settle.
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                val press = { code: Int ->
                    scenario.onActivity { listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { a -> it.dispatchKeyEvent(KeyEvent(a, code)) } }
                    rule.waitForIdle()
                }
                waitForText("World News 24")
                // The top bar, the default layout, holds every entry within the screen.
                assertTrue(rule.onNodeWithText("Settings").fetchSemanticsNode().boundsInRoot.right <= rule.onRoot().fetchSemanticsNode().size.width)
                // The first entry holds focus at launch, so the key presses start from there.
                rule.onNodeWithText("Home").assertIsFocused()
                press(KeyEvent.KEYCODE_DPAD_DOWN)
                // Down lands on the Live Now channel below the entry.
                rule.onNode((hasText("World News 24") or hasText("City News")) and isFocused()).assertExists()
                // Centre plays whichever channel took the focus.
                press(KeyEvent.KEYCODE_DPAD_CENTER)
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "livetv" }
                // Back leaves the player, and the Accounts entry showing marks that the home is
                // back.
                press(KeyEvent.KEYCODE_BACK)
                waitForText("Accounts")
                assertEquals("home", PlaybackStateStore.snapshot().lastScreen)
            }
        }
    }

    @Test
    fun theSeriesLibraryOpensASeriesAndPlaysAnEpisode() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("Series")
                tap("The Wire")
                waitForText("E2 · The Detail")
                rule.onNodeWithText("E1 · The Target").performClick()
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "series" }
                assertEquals("The Wire · S1E1", PlaybackStateStore.snapshot().title)
            }
        }
    }

    @Test
    fun anEpisodeNearItsEndShowsUpNextAndGoesOnToTheNextEpisode() {
        // The episode is saved 61 s before the end of its 1 200 000 ms, so up next shows as soon
        // as playback resumes there.
        WatchProgressStore.save(ctx, 7011, "series", "The Wire · S1E1", null, 1_139_000, 1_200_000)
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("Series")
                tap("The Wire")
                waitForText("E2 · The Detail")
                rule.onNodeWithText("E1 · The Target").performClick()
                waitForText("Up next · S1E2 The Detail")
                // Play now moves to the next episode without waiting for the countdown.
                rule.onNodeWithText("Play now").performClick()
                rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.mainClock.advanceTimeBy(100); PlaybackStateStore.snapshot().title == "The Detail" }
                // Moving on marks the finished episode, id 7011, as watched.
                assertTrue(EpisodeWatchedStore.isWatched(ctx, 7011))
                // Once the finished episode's player has gone, the next one is still what plays.
                rule.mainClock.advanceTimeBy(2_000)
                assertEquals("The Detail", PlaybackStateStore.snapshot().title)
            }
        }
    }

    @Test
    fun aMkvMovieLeftPartWayIsInContinueWatching() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                // Ronin's rail lies below the screen's edge: the home scrolls to it as the remote's Down would.
                waitForText("World News 24")
                rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText("Ronin (1998)"))
                tap("Ronin (1998)")
                // The panel serves it only as .mkv: a duration shows once it is read.
                rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText("/ 20:00", substring = true)).fetchSemanticsNodes().isNotEmpty() }
                // One Right press on the focused control moves playback on, and the position saved
                // on leaving is then at least 10 000 ms.
                rule.onNode(isFocused()).performKeyInput { pressKey(Key.DirectionRight) }
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                waitForText("Continue Watching")
                assertTrue(WatchProgressStore.get(ctx, 502, "movie")!!.positionMs >= 10_000)
                // The first node with this text is the entry that opens the full list, where the
                // movie is found again.
                rule.onAllNodesWithText("Continue Watching")[0].performClick()
                waitForText("Clear all")
                rule.onAllNodesWithText("Ronin (1998)")[0].assertExists()
            }
        }
    }

    @Test
    fun aMovieHeldInTheLibraryIsAFavoriteOnMyList() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                tap("Movies")
                waitForText("Ronin (1998)")
                // A long press on a library title makes it a favorite, and back leaves the library
                // for the home's My List.
                rule.onAllNodesWithText("Ronin (1998)")[0].performTouchInput { longClick() }
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                tap("My List")
                waitForText("Favorites")
                rule.onAllNodesWithText("Ronin (1998)")[0].assertExists()
            }
        }
    }

    @Test
    fun theKeyboardSearchFindsAMovieThatPlays() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("Search")
                // The on-screen keyboard is up once its H key shows. Below, each letter's key is
                // found by a child holding the letter and a RequestFocus action, then focused and
                // pressed with the centre key.
                waitForText("H")
                // The keys answer the remote's centre button.
                "RON".forEach { k ->
                    rule.onNode(hasAnyChild(hasText(k.toString())) and SemanticsMatcher.keyIsDefined(SemanticsActions.RequestFocus))
                        .requestFocus().performKeyInput { pressKey(Key.DirectionCenter) }
                }
                // The three letters typed bring the matching movie into the results.
                tap("Ronin (1998)")
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "movie" }
                assertEquals("Ronin (1998)", PlaybackStateStore.snapshot().title)
            }
        }
    }

    @Test
    fun aCloudTitleInProgressResumesOnTheTvPlayer() {
        CloudProgressStore.save(ctx, "movie:949", "Heat", null, 600_000, 8_160_000)
        signInAlice("panel.test", "pw")
        PaidHub().serveAsHub().use {
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("Heat")
                // The stream is handed to the main thread from the network one: run its queue.
                rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); PlaybackStateStore.snapshot().state == "movie" }
                // A cloud title plays under its bare name, without a year.
                assertEquals("Heat", PlaybackStateStore.snapshot().title)
            }
        }
    }

    @Test
    fun continueEntriesJoinCloudAndOwnTitlesNewestFirstAndARemovedOnePlayedAgainShows() {
        // Each save takes the current time, and the 5 ms sleeps keep two saves from sharing a
        // clock value, which the newest-first order needs.
        CloudProgressStore.save(ctx, "tv:1399:1:2", "Thrones", null, 600_000, 3_600_000)
        Thread.sleep(5)
        WatchProgressStore.save(ctx, 501, "movie", "Heat (1995)", null, 600_000, 6_000_000)
        Thread.sleep(5)
        // The title is hidden first and then saved, so a removed title played again is back in the
        // list, and as the newest it leads.
        CloudProgressStore.addHidden(ctx, "movie:604")
        CloudProgressStore.save(ctx, "movie:604", "Reloaded", null, 600_000, 8_160_000)
        val entries = loadContinueEntries(ctx)
        // Cloud entries and the account's own entries merge into one list ordered by save time,
        // newest first.
        assertEquals(listOf("Reloaded", "Heat (1995)", "Thrones"), entries.map { it.effectiveTitle })
        // A tv: key is reported as the series kind.
        assertEquals(listOf("movie", "movie", "series"), entries.map { it.effectiveKind })
    }

    /** Opens the settings from the home and scrolls their list to [row], then taps it. */
    private fun openSetting(row: String) {
        // Settings is opened only when the settings list is not already shown, which the Parental
        // Controls row marks.
        if (rule.onAllNodes(hasText("Parental Controls")).fetchSemanticsNodes().isEmpty()) {
            waitForText("Settings")
            rule.onNodeWithText("Settings").performScrollTo().performClick()
        }
        waitForText("Parental Controls")
        // The first index-scrollable list, the settings list, is scrolled until the row is
        // composed.
        rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText(row))
        rule.onNodeWithText(row).performClick()
    }

    private fun pin(digits: String) {
        // Each digit's key is tapped by its text, then OK submits the PIN.
        digits.forEach { rule.onNodeWithText("$it").performClick() }
        rule.onNodeWithText("OK").performClick()
    }

    @Test
    fun aCategoryLockedBehindAPinStaysShutUntilThePinIsGiven() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                openSetting("Parental PIN")
                // The PIN is set to 1234, then the Action category is locked from its settings
                // row.
                pin("1234")
                openSetting("Action")
                waitForText("Locked")
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                tap("Movies")
                waitForText("The Insider (1999)")
                // Action's titles stay out of All, and picking Action asks for the PIN.
                assertTrue(rule.onAllNodes(hasText("Ronin (1998)")).fetchSemanticsNodes().isEmpty())
                tap("All ▾")
                tap("Action")
                waitForText("Enter your PIN")
                pin("0000")
                waitForText("Wrong PIN")
                // Cancelling after the wrong PIN leaves the category shut.
                rule.onNodeWithText("Cancel").performClick()
                assertTrue(rule.onAllNodes(hasText("Ronin (1998)")).fetchSemanticsNodes().isEmpty())
                tap("All ▾")
                tap("Action")
                // The right PIN opens the category, and its title shows.
                pin("1234")
                waitForText("Ronin (1998)")
            }
        }
    }

    @Test
    fun theCountdownAndPreviewLeadRowsCycleAndKeepTheirValues() {
        signInAlice("panel.test", "pw")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openSetting("Countdown length")
            // Each tap moves a row on to its next value. The countdown row reads 20 s after the
            // first tap and 5 s after the second, and the timing row reads 120 s and then credits
            // only.
            waitForText("20 seconds before next episode auto-plays · tap to cycle")
            openSetting("Up Next popup timing")
            waitForText("Popup appears 120 seconds before the episode ends · tap to cycle")
            openSetting("Up Next popup timing")
            waitForText("Only during credits — popup appears just for the final 20-second countdown · tap to cycle")
            // Going back and reopening the settings shows that the rows keep their values.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            openSetting("Countdown length")
            waitForText("5 seconds before next episode auto-plays · tap to cycle")
            // The preferences hold what the rows showed: 5 s, and the credits-only lead constant.
            assertEquals(5, AutoplayPrefs.countdownSeconds(ctx))
            assertEquals(AutoplayPrefs.PREVIEW_LEAD_CREDITS_ONLY, AutoplayPrefs.previewLeadSeconds(ctx))
        }
    }

    @Test
    fun theLayoutChosenInTheSettingsTurnsTheTopBarIntoASidebar() {
        signInAlice("panel.test", "pw")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitForText("Continue Watching")
            // bounds reads a node's bounds in root coordinates to compare the edges of the Home
            // and My List entries.
            val bounds = { text: String -> rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot }
            // An equal top means the entries sit side by side in the top bar.
            assertEquals(bounds("Home").top, bounds("My List").top)
            openSetting("Home layout")
            tap("Left Sidebar")
            waitForText("Left Sidebar · tap to change")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitForText("Welcome back")
            rule.waitForIdle()
            // An equal left with My List lower means the entries now stack down a sidebar.
            assertEquals(bounds("Home").left, bounds("My List").left)
            assertTrue(bounds("My List").top > bounds("Home").top)
        }
    }

    @Test
    fun theSpeedTestReportsWhatItMeasuredAgainstTheHub() {
        PaidHub().serveAsHub().use {
            signInAlice("panel.test", "pw")
            ActivityScenario.launch(MainActivity::class.java).use {
                openSetting("Speed test")
                waitForText("Latency:", substring = true)
                rule.onNodeWithText("Download:", substring = true).assertExists()
                // The result also names a quality tier with its rate.
                rule.onNodeWithText("SD (3 Mbps)", substring = true).assertExists()
            }
        }
    }

    @Test
    fun thePlaybackLogListsAPlayAndTheCrashLogShowsACrash() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                openSetting("Record playback diagnostics")
                // The row reads ON once recording is switched on.
                waitForText("ON — every play attempt is logged (last 10)")
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                tap("World News 24")
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "livetv" }
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                openSetting("View playback log")
                // The log entry names the stream path of channel 101 and its quality.
                waitForText("live/101 · q=auto")
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                // A crash on any thread is written down for the crash log.
                Thread { throw IllegalStateException("boom in a test") }.apply { start(); join() }
                openSetting("View / send crash log")
                waitForText("Crash log")
                rule.onNodeWithText("boom in a test", substring = true).assertExists()
            }
        }
    }

    @Test
    fun aFinishedRecordingOfTheHubPlaysFromMyRecordings() {
        PaidHub().serveAsHub().use {
            signInAlice("panel.test", "pw")
            ActivityScenario.launch(MainActivity::class.java).use {
                openSetting("My recordings")
                // The list holds scheduled recordings as well as finished ones, and a finished one
                // plays on a tap.
                waitForText("Sports Two · scheduled")
                tap("Evening News")
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().title == "Evening News" }
            }
        }
    }

    @Test
    fun aGenreTileOpensTheLibraryOnTheCategoryOfItsName() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("Movie Genres")
                waitForText("Chases, fights and heists")
                // The tiles take the account's categories once they are in.
                rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); HomeTilesCache.byPlaylist.isNotEmpty() }
                tap("Action")
                // The library opens with the category named like the tile already picked.
                waitForText("Action ▾")
                waitForText("Ronin (1998)")
                // A title from another category is not listed.
                assertTrue(rule.onAllNodes(hasText("The Insider (1999)")).fetchSemanticsNodes().isEmpty())
            }
        }
    }

    @Test
    fun aThemedListOpensTheAccountsTitlesItHolds() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("Themed Lists")
                // The list's card counts the account's titles that it holds.
                waitForText("2 in your library")
                tap("Heist Night")
                waitForText("Heat (1995)")
                rule.onNodeWithText("Ronin (1998)").assertExists()
                assertTrue(rule.onAllNodes(hasText("The Insider (1999)")).fetchSemanticsNodes().isEmpty())
            }
        }
    }

    @Test
    fun aCollectionListsItsTitlesFromTheAccountsLibrary() {
        PaidHub().serveAsHub().use {
            // The hub and the panel are both running: the collection lists titles of the account's
            // library and plays one.
            XtreamPanelStub().apply { start() }.use { panel ->
                signInAlice(panel.url, "secret")
                ActivityScenario.launch(MainActivity::class.java).use {
                    tap("Collections")
                    tap("Michael Mann Crime")
                    waitForText("Heat (1995)")
                    tap("The Insider (1999)")
                    rule.waitUntil(10_000) { PlaybackStateStore.snapshot().title == "The Insider (1999)" }
                }
            }
        }
    }

    @Test
    fun theTvGuideShowsAChannelsProgrammesAndPlaysIt() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("TV Guide")
                // The guide shows the channel's short EPG entries.
                waitForText("Morning Briefing")
                rule.onNodeWithText("World Report").assertExists()
                tap("World News 24")
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "livetv" }
                // Tapping the channel in the guide plays it live.
                assertEquals("World News 24", PlaybackStateStore.snapshot().title)
            }
        }
    }

    @Test
    fun onTheDevChannelTheDiscoveryPageOpensAHubWhoseRailPagesOnAndWhoseSearchFindsATitle() {
        onDevChannel {
        signInAlice("panel.test", "pw")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitForText("Discovery")
            // The hub's newer version shows the update banner, clear of every entry of the home.
            waitForText("Update available", substring = true)
            // These are the bounds of the banner's text and of its dismiss button, and every home
            // entry must overlap neither.
            val banner = listOf(rule.onNodeWithText("Update available", substring = true), rule.onNodeWithText("DISMISS")).map { it.fetchSemanticsNode().boundsInRoot }
            // Each entry's text is its assertion message, and every node with that text is
            // checked.
            listOf("Home", "Continue Watching", "My List", "Search", "Live TV", "☁ Cloud", "Movies", "Series", "Movie Genres").forEach { e ->
                assertTrue(e, rule.onAllNodesWithText(e).fetchSemanticsNodes().none { n -> banner.any { it.overlaps(n.boundsInRoot) } })
            }
            rule.onNodeWithText("Discovery").performScrollTo().performClick()
            // Each hub shows its hero and its rails.
            listOf("Hallmark Favorites" to "Christmas Romance", "Food & Travel" to "Baking Shows", "Reality Series" to "Competitions", "True Crime" to "Cold Cases")
                .forEach { (hub, rail) ->
                    tap(hub)
                    // Back after each rail returns to the discovery page for the next hub.
                    waitForText(rail)
                    scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                }
            tap("Family Favorites")
            waitForText("Baking Together")
            // The family hub counts its titles in its header.
            rule.onNodeWithText("2 FAMILY TITLES").assertExists()
            tap("See All")
            // The grid asks for the rail's next page as its end comes into view, also past a page
            // of titles already shown.
            waitForText("Snow Falls on Main Street")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            tap("🔍 Search")
            waitForText("Type at least 2 letters to search.")
            // The search field is the only node with a set-text action.
            rule.onNode(hasSetTextAction()).performTextInput("cake")
            waitForText("Cake Kingdom")
            // With the hub out of reach, a search says it failed rather than that nothing matches.
            System.setProperty("dortatra.hub", "http://127.0.0.1:9")
            // Replacing the text sends a new search to the address just set.
            rule.onNode(hasSetTextAction()).performTextReplacement("bread")
            waitForText("Search failed. Check the connection and try again.")
        }
        }
    }

    @Test
    fun onTheSportsPageAReplayPlaysAndALiveGameOpensTheChannelPickerAndPlaysTheChannel() {
        onDevChannel {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                waitForText("Sports")
                // The Sports entry may lie off screen, so it is scrolled into view first.
                rule.onNodeWithText("Sports").performScrollTo().performClick()
                waitForText("Sports Replays")
                // The game row of the feed comes first, the replay of the same event after it.
                waitForText("Premier League", substring = true)
                rule.onAllNodesWithText("City vs United")[0].performClick()
                // A live game opens the channel picker, and the channel showing it is played.
                tap("Sports Arena")
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "livetv" }
                assertEquals("Sports Arena", PlaybackStateStore.snapshot().title)
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                waitForText("Sports Replays")
                rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText("Football"))
                // The last node with this text is the replay, which comes after the game row.
                rule.onAllNodesWithText("City vs United").fetchSemanticsNodes().let { rule.onAllNodesWithText("City vs United")[it.size - 1].performClick() }
                // A first play asks to search the cloud for the event.
                tap("SEARCH")
                // The compose clock moves 100 ms on each poll, so timed work runs until the replay
                // plays.
                rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.mainClock.advanceTimeBy(100); PlaybackStateStore.snapshot().title == "City vs United" }
            }
        }
        }
    }

    @Test
    fun aHubsTitleOpensItsCloudDetailWhoseMyListAndPlayWork() {
        onDevChannel {
        signInAlice("panel.test", "pw")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitForText("Discovery")
            rule.onNodeWithText("Discovery").performScrollTo().performClick()
            tap("Family Favorites")
            tap("The Insider")
            // The cast list shows once the detail has loaded.
            waitForText("Al Pacino")
            // Titles like it (sharing a cast member) arrive after the detail, at the end of its list.
            rule.waitUntil(10_000) {
                shadowOf(Looper.getMainLooper()).idle()
                // performScrollToNode throws while no such node exists, so runCatching turns it
                // into a retry until the similar title arrives.
                runCatching { rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText("Heat")) }.isSuccess
            }
            rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText("+ My List"))
            tap("+ My List")
            waitForText("✓ In My List")
            // The saved entry is found by its TMDB id rather than by its title.
            assertTrue(CloudListStore.all(ctx).any { it.tmdbId == 9008 })
            // The title is on the cloud home's My List, and opens from there.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitForText("Baking Together")
            // This second back leaves the family hub for the home, where the cloud entry is
            // opened.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitForText("☁ Cloud")
            rule.onNodeWithText("☁ Cloud").performScrollTo().performClick()
            waitForText("My List")
            // The title opens again from the cloud home's My List, and plays after the cloud
            // search.
            tap("The Insider")
            tap("▶ Play")
            tap("SEARCH")
            rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.mainClock.advanceTimeBy(100); PlaybackStateStore.snapshot().title == "The Insider" }
        }
        }
    }

    @Test
    fun aSeriesCastMemberOpensTheirCreditsAndAHeldOnePlays() {
        withTmdb {
            XtreamPanelStub().apply { start() }.use { panel ->
                signInAlice(panel.url, "secret")
                ActivityScenario.launch(MainActivity::class.java).use {
                    tap("Series")
                    tap("The Wire")
                    // The cast member's page shows the biography first.
                    tap("Idris Elba")
                    waitForText("Actor.")
                    // The credits, most popular first, follow the biography.
                    waitForText("The Wire")
                    // The credits sit in one row, so a smaller left edge means an earlier place.
                    val left = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.left }
                    assertTrue(left("The Wire") < left("Heat"))
                    tap("Heat")
                    // The held movie plays under the library's title, with its year.
                    rule.waitUntil(10_000) { PlaybackStateStore.snapshot().title == "Heat (1995)" }
                }
            }
        }
    }

    @Test
    fun onTheDevChannelSearchFindsACloudTitleByTextUnderMoviesAndOpensIt() {
        onDevChannel {
        signInAlice("panel.test", "pw")
        ActivityScenario.launch(MainActivity::class.java).use {
            tap("Search")
            // The cloud search prompt shows before any key is pressed.
            waitForText("☁ Search: …")
            "HEAT".forEach { k ->
                rule.onNode(hasAnyChild(hasText(k.toString())) and SemanticsMatcher.keyIsDefined(SemanticsActions.RequestFocus))
                    .requestFocus().performKeyInput { pressKey(Key.DirectionCenter) }
            }
            // The Movies rail's header counts one match.
            waitForText("Movies · 1")
            // The Movies rail comes before the AI's picks, which hold it too.
            rule.onAllNodesWithText("Heat")[0].performClick()
            waitForText("Al Pacino")
            // The query is kept in lower case, as a single history entry.
            assertEquals(listOf("heat"), CloudPrefs.searchHistory(ctx))
        }
        }
    }

    @Test
    fun onTheDevChannelMoviesIsTheCloudSectionWhoseTitleInProgressPlaysAndWhoseSeeAllPagesOn() {
        CloudProgressStore.save(ctx, "movie:949", "Heat", null, 600_000, 8_160_000)
        // A tv key reads as tv:id:season:episode, so season 1, episode 2 shows as S01E02 after the
        // title.
        CloudProgressStore.save(ctx, "tv:1438:1:2", "100% Wire", null, 600_000, 3_600_000)
        onDevChannel {
        signInAlice("panel.test", "pw")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // The Series section shows a show in progress by its title and episode.
            tap("Series")
            waitForText("100% Wire · S01E02")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            tap("Movies")
            waitForText("Popular Movies")
            // The title in progress comes first, in the section's Continue Watching.
            rule.onAllNodesWithText("Heat")[0].performClick()
            tap("SEARCH")
            rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.mainClock.advanceTimeBy(100); PlaybackStateStore.snapshot().title == "Heat" }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitForText("Popular Movies")
            // The page is scrolled back to the Popular Movies row.
            rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText("Popular Movies"))
            // The first See All belongs to that row, and scrolling makes it clickable.
            rule.onAllNodesWithText("See All")[0].performScrollTo().performClick()
            // The grid asks for the row's next page as its end comes into view.
            waitForText("Snow Falls on Main Street")
        }
        }
    }

    @Test
    fun onTheDevChannelACloudShowsCastMemberOpensTheirCredits() {
        // This follows the same cast-member path on the dev channel, where the credits show after
        // the biography.
        withTmdb {
            onDevChannel {
                signInAlice("panel.test", "pw")
                ActivityScenario.launch(MainActivity::class.java).use {
                    tap("Series")
                    tap("The Wire")
                    tap("Idris Elba")
                    waitForText("Actor.")
                    waitForText("Heat")
                }
            }
        }
    }
}
