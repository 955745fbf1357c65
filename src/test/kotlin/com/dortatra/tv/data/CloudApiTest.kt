/*
 * Runs CloudApi and CloudPlay against a HubStub whose URL is put in the dortatra.hub property when
 * each test instance is created. stop() closes it and points the property back at port 9, as the
 * other helpers do. The expected ids, titles and keys come from the stub's fixtures. The last two
 * tests start CloudPlay from a main-dispatcher scope and pump the main looper until its callbacks
 * arrive.
 */
package com.dortatra.tv.data

import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dortatra.stubs.HubStub
import com.dortatra.tv.ui.CloudPlay
import com.dortatra.tv.ui.CloudSearchOverlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CloudApiTest {
    /**
     * Needed only by the overlay test, which puts CloudSearchOverlay into composition.
     */
    @get:Rule
    val rule = createComposeRule()

    // CloudPlay hands over on the main thread, which is the test's own: it is not blocked on.
    private val main = CoroutineScope(Dispatchers.Main)
    /**
     * As a field initialiser, this starts a fresh stub and sets the property for each test.
     */
    private val hub = HubStub().start().also { System.setProperty("dortatra.hub", it.url) }

    @After
    fun stop() {
        hub.close()
        System.setProperty("dortatra.hub", "http://127.0.0.1:9")
    }

    @Test
    fun aCatalogLoads() = runBlocking {
        // Rows keep the hub's order, and each row keeps its item order.
        val rows = CloudApi.catalogRows()
        assertEquals(listOf("popular_movies", "crime_shows"), rows.map { it.key })
        assertEquals(listOf(949, 8195), rows[0].items.map { it.tmdbId })
        val family = CloudApi.family()!!
        assertEquals(listOf("Baking Together"), family.rails.map { it.title })
        assertEquals(5, family.rails[0].count)
        // A movie id the hub does not know gives null rather than an exception.
        assertEquals(null, CloudApi.detail("movie", 1))
        assertEquals(listOf(1, 2), CloudApi.detail("tv", 1438)!!.seasons.map { it.number })
        assertEquals("/mann-bg.jpg", CloudApi.collections("popular").single().background)
    }

    @Test
    fun aRailPagesWithItsCursorToTheEnd() = runBlocking {
        // The first page starts at skip 0, and its nextSkip is the cursor for the next call.
        val first = CloudApi.addonRowPage("crime_shows", 0)
        val second = CloudApi.addonRowPage("crime_shows", first.nextSkip)
        assertEquals(listOf(1438, 2002), first.items.map { it.tmdbId })
        // Past the end the page is empty and the cursor no longer moves, which is how a caller
        // knows to stop.
        assertEquals(emptyList<CloudApi.Item>(), second.items)
        assertEquals(first.nextSkip, second.nextSkip)
        // Asks for page 2 of a movie category.
        assertEquals(listOf(9008, 5001), CloudApi.categoryPage("movie", "popular_movies", 2).map { it.tmdbId })
    }

    @Test
    fun searchFindsATitle() = runBlocking {
        assertEquals(listOf(1438), CloudApi.search("wire", null).map { it.tmdbId })
        // The "movie" filter drops the TV-only match.
        assertEquals(emptyList<Int>(), CloudApi.search("wire", "movie").map { it.tmdbId })
        assertTrue(CloudApi.aiSearch("unsolved murders cases").any { it.tmdbId == 2002 })
    }

    @Test
    fun anUnknownTitleFailsThroughOnError() {
        var failure: String? = null
        // The overlay must be composed so that the SEARCH and CLOSE buttons shown for the unknown
        // title exist. Closing it ends the request through onError.
        rule.setContent { CloudSearchOverlay() }
        main.launch { CloudPlay.start(CloudPlay.Request("movie", 123, "Nowhere"), onOk = {}, onError = { failure = it }) }
        rule.waitUntil(5_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("SEARCH")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("SEARCH").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("CLOSE")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("CLOSE").performClick()
        // waitUntil advances the compose clock while it polls, so the posted failure can arrive.
        rule.waitUntil(5_000) { failure != null }
        assertEquals("No stream found for this title", failure)
    }

    @Test
    fun aSeriesEpisodeResolvesToAPlayableUrl() {
        var url: String? = null
        // Season and episode pick one episode, and autoPlay is set.
        val request = CloudPlay.Request("tv", 1438, "The Wire", season = 2, episode = 1, autoPlay = true)
        main.launch { CloudPlay.start(request, onOk = { url = it.url }, onError = { url = "error: $it" }) }
        // The hand-over comes back to the main looper from the network thread.
        repeat(100) { if (url == null) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        // Fetches the resolved URL and compares its first byte with the one the stub serves.
        assertEquals(0x47, URL(url).readBytes()[0].toInt())
    }
}
