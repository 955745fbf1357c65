/*
 * Runs XtreamApi, EpgService, PlaylistStore and LibraryIndex against a local XtreamPanelStub that
 * each test instance starts and @After closes. Every call passes the host with the user name and
 * password the panel accepts. The tests cover the login flag, and categories and streams for the
 * live, movie and series kinds. They also cover series info grouped by season and found by name,
 * the short EPG's decoded fields, and a library index primed from a saved playlist until it is
 * reset.
 */
package com.dortatra.tv.data

import com.dortatra.stubs.XtreamPanelStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XtreamApiTest {
    private val panel = XtreamPanelStub().start()
    private val host = panel.url

    @After
    fun stop() = panel.close()

    @Test
    fun aWrongPasswordIsRefused() {
        // A refused login still parses, and auth comes back as 0 rather than as an exception.
        assertEquals(0, XtreamApi.authenticate(host, "alice", "wrong").user_info.auth)
        val ok = XtreamApi.authenticate(host, "alice", "secret").user_info
        assertEquals(1, ok.auth)
        assertEquals("1798877866", ok.exp_date)
    }

    @Test
    fun categoriesAndTheStreamsOfACategoryComeBackForEachKind() {
        val expected = mapOf("live" to listOf(101, 102), "movie" to listOf(501, 502), "series" to listOf(701))
        for ((kind, ids) in expected) {
            val first = XtreamApi.getCategories(host, "alice", "secret", kind).first()
            val cards = XtreamApi.getStreamsForCategory(host, "alice", "secret", kind, first.category_id)
            // Series cards carry their id in seriesId and the other kinds in streamId. The kind is
            // the assertion message, so a failure names it.
            assertEquals(kind, ids, cards.map { if (kind == "series") it.seriesId else it.streamId })
            assertTrue(cards.all { it.kind == kind })
        }
        // This counts the movie streams across every category: three, against the two of the first
        // category.
        assertEquals(3, XtreamApi.getAllStreams(host, "alice", "secret", "movie").size)
    }

    @Test
    fun seriesInfoGroupsEpisodesBySeasonAndIsFoundByName() {
        val resolved = XtreamApi.resolveSeriesInfo(host, "alice", "secret", "0", "the wire")
        assertEquals("701", resolved.seriesId)
        val eps = resolved.info.episodes!!
        assertEquals(setOf("1", "2"), eps.keys)
        assertEquals(listOf("7011", "7012"), eps.getValue("1").map { it.id })
        assertEquals(2, eps.getValue("2").single().season)
        assertEquals("01:02:00", eps.getValue("1")[0].info?.duration)
        assertEquals("Crime", resolved.info.info["genre"])
    }

    @Test
    fun shortEpgIsDecoded() {
        val epg = EpgService.fetchShortEpg(host, "alice", "secret", 101)
        assertEquals(listOf("Morning Briefing", "World Report"), epg.map { it.programme_title })
        assertEquals("The headlines.", epg[0].programme_sub)
        assertEquals(null, epg[1].programme_sub)
        assertEquals(1765900800_000L, epg[0].start_utc_ms)
    }

    @Test
    fun theBootStepPrimesALibraryIndexThatFindsTitles() {
        val ctx = org.robolectric.RuntimeEnvironment.getApplication()
        val p = PlaylistStore.add(ctx, "", host, "alice", "secret")
        kotlinx.coroutines.runBlocking { assertTrue(primeLibraryIndex(p)) }
        // Lookup ignores letter case, since an upper-case title finds 502, but it does not ignore
        // the kind: the same title under series gives null.
        assertEquals(502, LibraryIndex.lookup("RONIN", "movie")?.streamId)
        assertEquals(801, LibraryIndex.lookup("Spaced", "series")?.seriesId)
        assertEquals(1999, LibraryIndex.lookup("Spaced", "series")?.year)
        assertEquals(null, LibraryIndex.lookup("Ronin", "series"))
        LibraryIndex.reset()
        assertEquals(false, LibraryIndex.isPrimed())
    }
}
