/*
 * Drives MainActivity through its mobile UI under Robolectric, with a local XtreamPanelStub as the
 * account's panel. Some tests also wrap themselves in PaidHub, onDevChannel or withTmdb. Every
 * test starts from the account that @Before saves and then acts only through the screen: it waits
 * for text, taps, long-presses, scrolls lists and presses back. Outcomes are read from
 * PlaybackStateStore, WatchProgressStore, CloudListStore and PlaybackDiag. The helpers share one
 * rule: each poll idles the main looper, because work handed back from other threads runs only
 * when the test lets it.
 */
package com.dortatra.tv.mobile

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.dortatra.stubs.StubServer
import com.dortatra.stubs.XtreamPanelStub
import com.dortatra.tv.FreshProcess
import com.dortatra.tv.MainActivity
import com.dortatra.tv.PaidHub
import com.dortatra.tv.onDevChannel
import com.dortatra.tv.withTmdb
import com.dortatra.tv.data.CloudListStore
import com.dortatra.tv.data.CloudVod
import com.dortatra.tv.data.HushPlusEntitlementCache
import com.dortatra.tv.data.LastProfileStore
import com.dortatra.tv.data.PlaybackDiag
import com.dortatra.tv.data.PlaybackStateStore
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.WatchProgressStore
import com.dortatra.tv.ui.screens.home.HomeTilesCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MobileShellTest {
    /**
     * Order 0 makes FreshProcess the outer rule, so it is applied before the compose rule and
     * undone after it.
     */
    @get:Rule(order = 0)
    val fresh = FreshProcess()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val panel = XtreamPanelStub()

    @Before
    fun account() {
        // This runs before every test, so the account, the last-profile choice and the entitlement
        // are all saved before any launch reads them.
        panel.start()
        val alice = PlaylistStore.add(ctx, "", panel.url, "alice", "secret")
        LastProfileStore.save(ctx, alice.id)
        HushPlusEntitlementCache.saveActive(ctx, "alice")
    }

    @After
    fun close() = panel.close()

    // Loads hand their results to the main thread from the network one: its queue is run here.
    private fun waitForText(text: String, substring: Boolean = false) {
        rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Waits for [text], then taps it. */
    private fun tap(text: String, substring: Boolean = false) {
        waitForText(text, substring)
        // onNodeWithText needs exactly one match, so a text shown twice makes this fail rather
        // than pick one of them.
        rule.onNodeWithText(text, substring).performClick()
    }

    @Test
    fun aMovieInProgressResumesFromHomeAndAHeldOneIsRemoved() {
        // Both movies are 600 000 ms into 6 000 000, a tenth of the way, so both count as in
        // progress.
        WatchProgressStore.save(ctx, 501, "movie", "Heat (1995)", null, 600_000, 6_000_000)
        WatchProgressStore.save(ctx, 502, "movie", "Ronin (1998)", null, 600_000, 6_000_000)
        ActivityScenario.launch(MainActivity::class.java).use {
            waitForText("Ronin (1998)")
            // A long press opens the item's menu. The removal is then checked both on screen and
            // in the store.
            rule.onNodeWithText("Ronin (1998)").performTouchInput { longClick() }
            rule.onNodeWithText("Remove from Continue Watching").performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText("Ronin (1998)")).fetchSemanticsNodes().isEmpty() }
            assertEquals(null, WatchProgressStore.get(ctx, 502, "movie"))
            rule.onNodeWithText("Heat (1995)").performClick()
            // The wait ends once the player has written the movie state, and the title is then
            // read from the same snapshot.
            rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "movie" }
            assertEquals("Heat (1995)", PlaybackStateStore.snapshot().title)
        }
    }

    /** Taps the bottom bar's tab [label] (its icon carries the label, the hub's chips do not). */
    private fun tab(label: String) = rule.onNode(hasContentDescription(label)).performClick()

    /** Goes back until the tabs show, then opens Home. */
    private fun backToHome(scenario: ActivityScenario<MainActivity>) {
        // Each back press is followed by waitForIdle, so the next check sees the screen that the
        // press led to.
        while (rule.onAllNodes(hasContentDescription("Home")).fetchSemanticsNodes().isEmpty()) {
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.waitForIdle()
        }
        tab("Home")
    }

    /** Scrolls the hub's chips ([chip]) or the page's vertical list to [text], then taps it. */
    private fun scrollAndTap(text: String, chip: Boolean = false) {
        val axis = if (chip) SemanticsProperties.HorizontalScrollAxisRange else SemanticsProperties.VerticalScrollAxisRange
        // Only lists that can scroll to a node on the chosen axis count. Nodes that also offer
        // PageRight are left out, so a paging container is not taken for the list.
        val lists = rule.onAllNodes(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(axis) and SemanticsMatcher.keyNotDefined(SemanticsActions.PageRight))
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); lists.fetchSemanticsNodes().isNotEmpty() }
        // Scrolling first brings an item of a lazy list into composition; without it, tap would
        // wait for text that is not yet composed.
        lists.onFirst().performScrollToNode(hasText(text))
        tap(text)
    }

    @Test
    fun aChannelPlayedShowsInTheChannelHistoryAndPlaysAgainFromThere() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            tap("Live")
            tap("City News")
            rule.waitUntil(10_000) { PlaybackStateStore.snapshot().title == "City News" }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // Back leaves the player, so the state moves off livetv before Home is opened.
            rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state != "livetv" }
            tab("Home")
            waitForText("· last 1")
            tap("City News")
            // Playing from the history goes back into live TV on the same channel.
            rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "livetv" }
            assertEquals("City News", PlaybackStateStore.snapshot().title)
        }
    }

    @Test
    fun aGenreCardOpensTheLibraryOnTheCategoryOfItsNameOrOnAll() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            tap("Movie Genres")
            waitForText("Chases, fights and heists")
            // The cards take the account's categories once they are in.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); HomeTilesCache.byPlaylist.isNotEmpty() }
            scrollAndTap("Drama")
            waitForText("The Insider (1999)")
            // The title that lies outside the tapped category is not shown.
            assertTrue(rule.onAllNodes(hasText("Heat (1995)")).fetchSemanticsNodes().isEmpty())
            // No category is named Horror: every movie.
            backToHome(scenario)
            tap("Movie Genres")
            scrollAndTap("Horror")
            listOf("Heat (1995)", "Ronin (1998)", "The Insider (1999)").forEach { waitForText(it) }
            // Home shown again keeps the cards' categories: a tap at once opens Comedy.
            backToHome(scenario)
            tap("Series Genres")
            scrollAndTap("Comedy")
            waitForText("Spaced (1999)")
            assertTrue(rule.onAllNodes(hasText("The Wire")).fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun aDecadeOpensItsYearsAndAYearItsMovies() {
        ActivityScenario.launch(MainActivity::class.java).use {
            // The chip row scrolls sideways, so the horizontal axis is used; the decade and year
            // pages are vertical lists.
            scrollAndTap("Decades", chip = true)
            scrollAndTap("1990s")
            scrollAndTap("1995")
            waitForText("Heat (1995)")
            // Only the tapped year's movies show, so the other year's title is absent.
            assertTrue(rule.onAllNodes(hasText("Ronin (1998)")).fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun aThemeOpensTheAccountsTitlesItHolds() {
        ActivityScenario.launch(MainActivity::class.java).use {
            tap("Themes")
            tap("Heist Night")
            waitForText("Heat (1995)")
            rule.onNodeWithText("Ronin (1998)").assertExists()
            assertTrue(rule.onAllNodes(hasText("The Insider (1999)")).fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun aCloudTitleOpensItsDetailWhereMyListAndPlayWork() = onDevChannel {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            tap("Movies")
            tap("Heat")
            tap("+ My List")
            // The button's label switches to the in-list form once the title is saved.
            waitForText("✓ In My List")
            // The saved list is checked in the store as well as on screen.
            assertTrue(CloudListStore.all(ctx).any { it.title == "Heat" })
            tap("▶ Play")
            tap("SEARCH")
            // Each poll also moves the compose clock on by 100 ms, so work timed on that clock
            // runs while the test waits for the player.
            rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.mainClock.advanceTimeBy(100); PlaybackStateStore.snapshot().title == "Heat" }
            // The title is on the home's My List.
            backToHome(scenario)
            waitForText("MY LIST", substring = true)
            rule.onNodeWithText("Heat").assertExists()
        }
    }

    @Test
    fun onTheDevChannelTheDiscoverPageOpensAHubWhoseRailPagesOnAndWhoseSearchFindsATitle() = onDevChannel {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            tap("Discover")
            // The family rail's See all grid asks for the rail's next page as its end comes into view,
            // also past a page of titles already shown.
            scrollAndTap("Family Favorites")
            waitForText("Baking Together")
            // The first list that can scroll to a node is scrolled until See all is composed.
            rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("See all"))
            tap("See all")
            waitForText("Snow Falls on Main Street")
            // Two back presses leave the grid and then the rail's hub, returning to the Discover
            // page.
            repeat(2) { scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }; rule.waitForIdle() }
            // Each hub shows its hero and its rails; a hub's search finds a title.
            listOf("Reality Series" to "Competitions", "Hallmark Favorites" to "Christmas Romance", "True Crime" to "Cold Cases").forEach { (hub, rail) ->
                scrollAndTap(hub)
                // Each pair is a hub and one of its rails. Once the rail shows, back returns to
                // the hub list for the next pair.
                waitForText(rail)
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            }
            scrollAndTap("Food & Travel")
            waitForText("Baking Shows")
            rule.onNode(hasContentDescription("Search Food & Travel")).performClick()
            waitForText("Type at least 2 letters to search.")
            // The single text field is found by its set-text action, and four letters are enough
            // to start a search.
            rule.onNode(hasSetTextAction()).performTextInput("cake")
            waitForText("Cake Kingdom")
            // With the hub out of reach, a search says it failed rather than that nothing matches.
            System.setProperty("dortatra.hub", "http://127.0.0.1:9")
            rule.onNode(hasSetTextAction()).performTextReplacement("bread")
            waitForText("Search failed. Check the connection and try again.")
        }
    }

    @Test
    fun onTheDevChannelAGenreAServiceAndADecadeListTheHubsTitlesThatFit() = onDevChannel {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            listOf(
                Triple("Movie Genres", "Crime", listOf("Heat", "Ronin")),
                Triple("Streaming · Movies", "Netflix", listOf("Heat", "The Insider")),
                Triple("Decades", "1990s", listOf("Heat", "Ronin", "The Insider")),
            ).forEach { (page, tile, fits) ->
                scrollAndTap(page, chip = true)
                // Each triple gives a page, a tile and the titles that fit. The tile's list must
                // show every fitting title and none of the rest, and going back to Home readies
                // the next page.
                scrollAndTap(tile)
                fits.forEach { waitForText(it) }
                (listOf("Heat", "Ronin", "The Insider", "Snow Falls on Main Street") - fits).forEach {
                    // Subtracting the lists leaves the titles that must not appear. Each title is
                    // its own assertion message, so a failure names it.
                    assertTrue(it, rule.onAllNodes(hasText(it)).fetchSemanticsNodes().isEmpty())
                }
                backToHome(scenario)
            }
        }
    }

    /** Waits until the player's CC control reads [label], showing the controls again whenever they hide. */
    private fun waitForCc(label: String) = rule.waitUntil(30_000) {
        // When no node holds CC, the controls have hidden, so tapping the root brings them back
        // before the label is checked. Labels match exactly, so CC alone and CC ✓ EN are told
        // apart.
        shadowOf(Looper.getMainLooper()).idle()
        if (rule.onAllNodes(hasText("CC", substring = true)).fetchSemanticsNodes().isEmpty()) rule.onRoot().performClick()
        rule.onAllNodes(hasText(label)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun ccLoadsTheHubsEnglishSubtitleAndTogglesItHeldItListsTheOtherLanguagesAndWithoutOneItSaysSo() = PaidHub().serveAsHub().use {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            tap("Movies")
            tap("Heat (1995)")
            waitForCc("CC")
            rule.onNodeWithText("CC").performClick()
            waitForCc("CC ✓ EN")
            rule.onNodeWithText("CC ✓ EN").performClick()
            waitForCc("CC")
            // A long press lists the other subtitle files, and picking one marks its language on
            // the control.
            rule.onNodeWithText("CC").performTouchInput { longClick() }
            tap("ES · Heat.1995.Spanish.srt")
            waitForCc("CC ✓ ES")
            // The hub has none for The Insider.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            tap("The Insider (1999)")
            waitForCc("CC")
            rule.onNodeWithText("CC").performClick()
            waitForText("No English subtitles found")
        }
    }

    @Test
    fun aSportsReplayOfTheDiscoverPagePlays() = onDevChannel {
        ActivityScenario.launch(MainActivity::class.java).use {
            tap("Discover")
            scrollAndTap("Sports Replays")
            waitForText("Football")
            tap("City vs United")
            tap("SEARCH")
            rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.mainClock.advanceTimeBy(100); PlaybackStateStore.snapshot().title == "City vs United" }
        }
    }

    @Test
    fun onTheDevChannelACloudShowsCastMemberListsTheirCreditsAndAHeldOnePlays() = withTmdb {
        onDevChannel {
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("Series")
                tap("The Wire")
                // The detail is scrolled to the cast member. Their credits page then lists a movie
                // that the account's library holds.
                scrollAndTap("Idris Elba")
                waitForText("Heat")
                tap("Heat")
                // Playing from the credits uses the library's own title, with its year.
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().title == "Heat (1995)" }
            }
        }
    }

    @Test
    fun theMoviesTabIsTheCloudSectionOnTheDevChannelAndTheLibraryOtherwise() {
        PaidHub().serveAsHub().use {
            // The same checks run off the dev channel and then on it; the property is set only for
            // the second pass.
            for (dev in listOf(false, true)) {
                if (dev) System.setProperty("dortatra.channel", "dev")
                try {
                    // CloudVod.active() follows the channel property, which decides what the
                    // Movies tab shows.
                    assertEquals(dev, CloudVod.active())
                    ActivityScenario.launch(MainActivity::class.java).use {
                        tap("Movies")
                        waitForText(if (dev) "Popular Movies" else "Ronin (1998)")
                        assertEquals(!dev, rule.onAllNodes(hasText("Ronin (1998)")).fetchSemanticsNodes().isNotEmpty())
                    }
                } finally {
                    // Clearing it in finally keeps a failing pass from leaving the dev channel on
                    // for later tests.
                    System.clearProperty("dortatra.channel")
                }
            }
        }
    }

    @Test
    fun aLiveChannelOfTheLiveTabPlaysAndNextChannelGoesOnToItsCategorysNext() {
        // Diagnostics are switched on so that PlaybackDiag records a session for each play.
        PlaybackDiag.setEnabled(ctx, true)
        ActivityScenario.launch(MainActivity::class.java).use {
            tap("Live")
            tap("World News 24")
            rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "livetv" }
            assertEquals("World News 24", PlaybackStateStore.snapshot().title)
            tap("Channel ▶")
            rule.waitUntil(10_000) { PlaybackStateStore.snapshot().title == "City News" }
            // A second press on the next-channel control goes on from the category's last channel
            // back to its first.
            rule.onNodeWithText("Channel ▶").performClick()
            rule.waitUntil(10_000) { PlaybackStateStore.snapshot().title == "World News 24" }
            // Each channel played is a session of the playback log, newest first; a left one is over.
            assertEquals(listOf(101, 102, 101), PlaybackDiag.sessions().map { it.tmdbId })
            // With the newest first, last() is the first channel played. It was left, so its
            // outcome is set.
            assertEquals("live", PlaybackDiag.sessions().last().mediaType)
            assertTrue(PlaybackDiag.sessions().last().outcome != null)
        }
    }

    @Test
    fun aChannelWhoseStreamDropsIsTakenUpAgainWithAToast() {
        // The panel, but its streams fail for a while, as a dropped connection does.
        var drops = 0
        // A server sits in front of the panel. drops++ < 7 counts 0 to 6, so the first seven
        // /live/ requests get 503 and every later one is forwarded. A forwarded request rebuilds
        // the query with each value URL-encoded, and passes on the panel's content type, or an
        // empty one when the panel sends none.
        object : StubServer() {
            override fun handle(method: String, path: String, query: Map<String, String>, body: String): Triple<Int, String, ByteArray> =
                if (path.startsWith("/live/") && drops++ < 7) Triple(503, "text/plain", ByteArray(0))
                else URL(panel.url + path + "?" + query.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") })
                    .openConnection().let { Triple(200, it.contentType.orEmpty(), it.getInputStream().readBytes()) }
        }.apply { start() }.use { host ->
            LastProfileStore.save(ctx, PlaylistStore.add(ctx, "", host.url, "alice", "secret").id)
            // A second playlist on the front server was just made the last profile, replacing the
            // one that @Before saved.
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("Live")
                tap("World News 24")
                rule.waitUntil(30_000) {
                    // Each poll runs the looper 500 ms forward, so retry delays pass without real
                    // waiting.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                    rule.onAllNodes(hasText("✓ Reconnected")).fetchSemanticsNodes().isNotEmpty()
                }
            }
        }
    }

    @Test
    fun aGameOfTheSportsTabPlaysOnAChannelThatShowsIt() {
        PaidHub().serveAsHub().use {
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("Sports")
                // A substring match finds the game row, whose text begins with the league.
                tap("Premier League · ", substring = true)
                tap("Sports Arena")
                rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "livetv" }
                assertEquals("Sports Arena", PlaybackStateStore.snapshot().title)
            }
        }
    }

    @Test
    fun aSeriesRequestIsSentListedAmongMyRequestsAndOnTheHomeHub() = withTmdb {
        PaidHub().serveAsHub().use {
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                tap("Series")
                tap("The Wire")
                waitForText("Season 2")
                // The request link sits below the episodes, so the first scrollable list is
                // scrolled to it before the click.
                rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Can't find an episode? Request it"))
                rule.onNodeWithText("Can't find an episode? Request it").performClick()
                rule.onNodeWithText("Send request").performClick()
                waitForText("Requested.")
                rule.onNodeWithText("See my requests").performClick()
                // PENDING is the new request's status on the request list.
                waitForText("PENDING")
                rule.onNodeWithText("The Wire").assertExists()
                // The home hub's requests row lists it and opens its detail.
                backToHome(scenario)
                waitForText("MY REQUESTS")
                tap("The Wire")
                waitForText("It is waiting to be added.")
            }
        }
    }

    @Test
    fun aSeriesOfTheSeriesTabPlaysAnEpisodeAndAtItsEndTheNextOne() {
        PlaybackDiag.setEnabled(ctx, true)
        // The saved position is 1 139 000 ms of 1 200 000, which leaves 61 s, so playback starts
        // near the end.
        WatchProgressStore.save(ctx, 7011, "series", "The Wire · S1E1", null, 1_139_000, 1_200_000)
        ActivityScenario.launch(MainActivity::class.java).use {
            tap("Series")
            tap("The Wire")
            waitForText("Season 2")
            rule.onNodeWithText("E1 · The Target").performClick()
            rule.waitUntil(10_000) { PlaybackStateStore.snapshot().state == "series" }
            assertEquals("The Wire · S1E1", PlaybackStateStore.snapshot().title)
            // Once it plays (the playback log says so), its length is known and +10 s reaches the end.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); PlaybackDiag.sessions().firstOrNull()?.outcome == "ok" }
            // Seven steps of +10 s make 70 s, more than the 61 s left, so the episode ends and the
            // next one starts.
            repeat(7) { rule.onNodeWithText("+10 s").performClick() }
            rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.mainClock.advanceTimeBy(100); PlaybackStateStore.snapshot().title == "The Wire · S1E2" }
        }
    }

    @Test
    fun theHushPlusPageOfTheSettingsRestoresAPurchaseByAskingTheHub() {
        PaidHub().serveAsHub().use {
            ActivityScenario.launch(MainActivity::class.java).use {
                tap("Settings")
                waitForText("Hush Plus")
                // The row may lie below the screen, so it is scrolled into view before the click.
                rule.onNodeWithText("Hush Plus").performScrollTo().performClick()
                waitForText("WHAT'S INCLUDED")
                // The page's first index-scrollable list is scrolled to the restore row.
                rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText("Restore purchase"))
                tap("Restore purchase")
                // The active message shows once the hub has answered the restore.
                waitForText("Hush Plus is active")
            }
        }
    }
}
