package com.dortatra.tv.ui.screens

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasText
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
import com.dortatra.tv.data.PlaybackStateStore
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.HushPlusEntitlementCache
import com.dortatra.tv.data.LastProfileStore
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.EpisodeWatchedStore
import com.dortatra.tv.data.WatchProgressStore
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

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private val ctx: Context = RuntimeEnvironment.getApplication()

    /** Alice's account on [host], picked and let in by the entitlement cache. */
    private fun signInAlice(host: String, password: String) {
        val alice = PlaylistStore.add(ctx, "", host, "alice", password)
        LastProfileStore.save(ctx, alice.id)
        HushPlusEntitlementCache.saveActive(ctx, "alice")
    }

    private fun waitForText(text: String) {
        rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Waits for [text], then taps it. */
    private fun tap(text: String) {
        waitForText(text)
        rule.onNodeWithText(text).performClick()
    }

    @Test
    fun continueWatchingRemovesAHeldTitleAndClearAllHidesTheRest() {
        CloudProgressStore.save(ctx, "movie:603", "The Matrix", null, 600_000, 8_160_000)
        CloudProgressStore.save(ctx, "movie:949", "Heat", null, 600_000, 8_160_000)
        signInAlice("panel.test", "pw")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Heat")
            rule.onAllNodesWithText("Continue Watching")[0].performClick()
            rule.onNodeWithText("Heat").performTouchInput { longClick() }
            rule.onNodeWithText("Remove").performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Heat")).fetchSemanticsNodes().isEmpty() }
            assertTrue(CloudProgressStore.isHidden(ctx, "movie:949"))
            rule.onNodeWithText("Clear all").performClick()
            rule.onAllNodesWithText("Clear all")[1].performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("The Matrix")).fetchSemanticsNodes().isEmpty() }
            assertTrue(CloudProgressStore.isHidden(ctx, "movie:603"))
        }
    }

    @Test
    fun aChannelOfTheHomeRowsPlaysOnTheTvPlayer() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("World News 24")
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "livetv" }
                assertEquals("World News 24", PlaybackStateStore.snapshot().title)
            }
        }
    }

    @Test
    @Config(qualifiers = "+notouch")
    fun theRemoteGoesFromTheMenuToARailsTitlePlaysItAndBackReturnsHome() {
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            // A TV's window starts out of touch mode.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                val press = { code: Int ->
                    scenario.onActivity { listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { a -> it.dispatchKeyEvent(KeyEvent(a, code)) } }
                    rule.waitForIdle()
                }
                waitForText("World News 24")
                // The top bar, the default layout, holds every entry within the screen.
                assertTrue(rule.onNodeWithText("Settings").fetchSemanticsNode().boundsInRoot.right <= rule.onRoot().fetchSemanticsNode().size.width)
                rule.onNodeWithText("Home").assertIsFocused()
                press(KeyEvent.KEYCODE_DPAD_DOWN)
                // Down lands on the Live Now channel below the entry.
                rule.onNode((hasText("World News 24") or hasText("City News")) and isFocused()).assertExists()
                press(KeyEvent.KEYCODE_DPAD_CENTER)
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "livetv" }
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
        WatchProgressStore.save(ctx, 7011, "series", "The Wire · S1E1", null, 1_139_000, 1_200_000)
        XtreamPanelStub().apply { start() }.use { panel ->
            signInAlice(panel.url, "secret")
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("Series")
                tap("The Wire")
                waitForText("E2 · The Detail")
                rule.onNodeWithText("E1 · The Target").performClick()
                waitForText("Up next · S1E2 The Detail")
                rule.onNodeWithText("Play now").performClick()
                rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.mainClock.advanceTimeBy(100); PlaybackStateStore.snapshot().title == "The Detail" }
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
                rule.onNode(isFocused()).performKeyInput { pressKey(Key.DirectionRight) }
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                waitForText("Continue Watching")
                assertTrue(WatchProgressStore.get(ctx, 502, "movie")!!.positionMs >= 10_000)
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
                waitForText("H")
                // The keys answer the remote's centre button.
                "RON".forEach { k ->
                    rule.onNode(hasAnyChild(hasText(k.toString())) and SemanticsMatcher.keyIsDefined(SemanticsActions.RequestFocus))
                        .requestFocus().performKeyInput { pressKey(Key.DirectionCenter) }
                }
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
                assertEquals("Heat", PlaybackStateStore.snapshot().title)
            }
        }
    }

    @Test
    fun continueEntriesJoinCloudAndOwnTitlesNewestFirstAndARemovedOnePlayedAgainShows() {
        CloudProgressStore.save(ctx, "tv:1399:1:2", "Thrones", null, 600_000, 3_600_000)
        Thread.sleep(5)
        WatchProgressStore.save(ctx, 501, "movie", "Heat (1995)", null, 600_000, 6_000_000)
        Thread.sleep(5)
        CloudProgressStore.addHidden(ctx, "movie:604")
        CloudProgressStore.save(ctx, "movie:604", "Reloaded", null, 600_000, 8_160_000)
        val entries = loadContinueEntries(ctx)
        assertEquals(listOf("Reloaded", "Heat (1995)", "Thrones"), entries.map { it.effectiveTitle })
        assertEquals(listOf("movie", "movie", "series"), entries.map { it.effectiveKind })
    }
}
