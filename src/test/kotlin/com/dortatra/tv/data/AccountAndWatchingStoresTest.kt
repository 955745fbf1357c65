/*
 * Checks the context-backed stores for accounts, My List, local watch progress, cloud progress and
 * the cloud list through the Robolectric application. The Thread.sleep(5) calls between saves give
 * each entry a distinct, later timestamp, which makes the newest-first orders deterministic.
 */
package com.dortatra.tv.data

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountAndWatchingStoresTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    @Test
    fun accountsKeepTheirOrderAndANormalisedHost() {
        val a = PlaylistStore.add(ctx, "", "panel.test:8080/", "alice", "pw")
        val b = PlaylistStore.add(ctx, "Living room", "https://other.test", "bob", "pw2")
        assertEquals(listOf(a, b), PlaylistStore.getAll(ctx))
        assertEquals("http://panel.test:8080", a.host)
        assertEquals("alice", a.name)
        // Removal is by id; the other account remains findable afterwards.
        PlaylistStore.remove(ctx, a.id)
        assertNull(PlaylistStore.find(ctx, a.id))
        assertEquals(b, PlaylistStore.find(ctx, b.id))
    }

    @Test
    fun myListTogglesPerAccount() {
        // toggle returns true when it adds and false when it removes. The membership key is
        // account, kind and id together, so p2 or series with the same 7 stay out.
        assertTrue(MyListStore.toggle(ctx, "p1", "movie", 7))
        assertTrue(MyListStore.isInList(ctx, "p1", "movie", 7))
        assertFalse(MyListStore.isInList(ctx, "p2", "movie", 7))
        assertFalse(MyListStore.isInList(ctx, "p1", "series", 7))
        assertFalse(MyListStore.toggle(ctx, "p1", "movie", 7))
        assertFalse(MyListStore.isInList(ctx, "p1", "movie", 7))
    }

    @Test
    fun watchProgressIsKeptPerKindAndStopsBeingInProgressAtTheEnd() {
        // Positions are in milliseconds. 600_000 of 3_600_000 is a sixth of the way and counts as
        // in progress; 3_500_000 is near the end and counts as finished.
        WatchProgressStore.save(ctx, 5, "movie", "Heat", null, 600_000, 3_600_000)
        WatchProgressStore.save(ctx, 5, "series", "Dark S1E1", null, 3_500_000, 3_600_000)
        assertTrue(WatchProgressStore.get(ctx, 5, "movie")!!.isInProgress)
        assertFalse(WatchProgressStore.get(ctx, 5, "series")!!.isInProgress)
        assertEquals(600_000f / 3_600_000, WatchProgressStore.getRatio(ctx, 5, "movie"), 1e-6f)
        // An id with no saved progress gives a ratio of 0, not an error.
        assertEquals(0f, WatchProgressStore.getRatio(ctx, 6, "movie"))
        // Continue Watching lists only what is in progress, the last watched first.
        Thread.sleep(5)
        // Saved after the pause, Ronin is newer than Heat. The finished Dark episode is left out
        // of recent().
        WatchProgressStore.save(ctx, 7, "movie", "Ronin", null, 60_000, 3_600_000)
        assertEquals(listOf("Ronin", "Heat"), WatchProgressStore.recent(ctx).map { it.title })
    }

    @Test
    fun frontierIsTheShowsMostRecentEpisode() {
        // Keys follow tv:id:season:episode. Episode 3, saved later, is the show's frontier, so
        // asking from episode 2 returns the episode 3 key.
        CloudProgressStore.save(ctx, "tv:9:1:2", "Dark", null, 600_000, 3_600_000)
        Thread.sleep(5)
        CloudProgressStore.save(ctx, "tv:9:1:3", "Dark", null, 600_000, 3_600_000)
        val first = CloudProgressStore.get(ctx, "tv:9:1:2")!!
        assertEquals("tv:9:1:3", CloudProgressStore.atFrontier(ctx, first))
        CloudProgressStore.save(ctx, "movie:9", "Nine", null, 600_000, 3_600_000)
        // A movie key has no episodes, so it has no frontier.
        assertNull(CloudProgressStore.atFrontier(ctx, CloudProgressStore.get(ctx, "movie:9")!!))
    }

    @Test
    fun cloudListTogglesAndListsNewestFirst() {
        // Both toggles add and return true. all() returns the entries newest first, and asItem()
        // turns them back into items equal to these.
        val heat = CloudApi.Item("movie", 949, "Heat", year = "1995")
        val wire = CloudApi.Item("tv", 1438, "The Wire")
        assertTrue(CloudListStore.toggle(ctx, heat))
        Thread.sleep(5)
        assertTrue(CloudListStore.toggle(ctx, wire))
        assertEquals(listOf(wire, heat), CloudListStore.all(ctx).map { it.asItem() })
        assertFalse(CloudListStore.toggle(ctx, heat))
        // Removing by type and id empties the list after heat was toggled off.
        CloudListStore.remove(ctx, "tv", 1438)
        assertEquals(emptyList<CloudListStore.Entry>(), CloudListStore.all(ctx))
    }
}
