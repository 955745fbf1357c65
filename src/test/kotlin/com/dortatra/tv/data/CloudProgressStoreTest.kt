/*
 * Checks CloudProgressStore's key scheme, its newest-first listing of entries still in progress,
 * and the pruning of entries older than thirty days. The pruning test writes a raw encoded record
 * straight into the store's preferences file.
 */
package com.dortatra.tv.data

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CloudProgressStoreTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    @Test
    fun keysDefaultSeasonAndEpisodeAndTreatOtherTypesAsMovies() {
        // A null season becomes 1. Any type other than tv gets a movie key without season or
        // episode.
        assertEquals("tv:42:1:3", CloudProgressStore.keyFor("tv", 42, null, 3))
        assertEquals("movie:7", CloudProgressStore.keyFor("documentary", 7, 2, 2))
        assertEquals(Triple(42, 2, 5), CloudProgressStore.parseTvKey("tv:42:2:5"))
        // A non-numeric part makes parsing give null.
        assertNull(CloudProgressStore.parseTvKey("tv:42:x:5"))
    }

    @Test
    fun recentListsInProgressEntriesNewestFirst() {
        CloudProgressStore.save(ctx, "movie:1", "Older", null, 600_000, 3_600_000)
        Thread.sleep(5)
        CloudProgressStore.save(ctx, "tv:2:1:4", "Newer", null, 600_000, 3_600_000)
        Thread.sleep(5)
        // Near the end, this entry counts as finished and is left out of recent().
        CloudProgressStore.save(ctx, "movie:3", "Finished", null, 3_500_000, 3_600_000)
        assertEquals(listOf("tv:2:1:4", "movie:1"), CloudProgressStore.recent(ctx).map { it.key })
    }

    @Test
    fun recentPrunesEntriesOlderThanThirtyDays() {
        // 31 days before now, in milliseconds.
        val old = System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000
        val encoded = listOf("movie:9", "movie", "9", "-1", "-1", "Old", "", "600000", "3600000", "$old")
            .joinToString("\u001F")
        ctx.getSharedPreferences("dortatra_cloud_progress", Context.MODE_PRIVATE).edit()
            .putString("movie:9", encoded).commit()
        // get() alone still returns the stale entry. recent() drops it, and only then does get()
        // give null.
        assertEquals(9, CloudProgressStore.get(ctx, "movie:9")?.tmdbId)
        assertEquals(emptyList<CloudProgressStore.Entry>(), CloudProgressStore.recent(ctx))
        assertNull(CloudProgressStore.get(ctx, "movie:9"))
    }
}
