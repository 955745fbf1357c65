/*
 * Checks CloudPrefs' search history and quality choice, and PinStore's PIN and category locks,
 * through the application context.
 */
package com.dortatra.tv.data

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsStoresTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    @Test
    fun searchHistoryIsNewestFirstWithoutRepeatsAndCapped() {
        (1..14).forEach { CloudPrefs.addSearchTerm(ctx, "term $it") }
        // A repeat that differs only in case moves to the front with the new spelling and replaces
        // term 10.
        CloudPrefs.addSearchTerm(ctx, "TERM 10")
        // A blank term is not recorded.
        CloudPrefs.addSearchTerm(ctx, "  ")
        val history = CloudPrefs.searchHistory(ctx)
        // The history is capped at 12 entries.
        assertEquals(12, history.size)
        assertEquals(listOf("TERM 10", "term 14", "term 13"), history.take(3))
        assertEquals(1, history.count { it.equals("term 10", ignoreCase = true) })
        CloudPrefs.clearSearchHistory(ctx)
        assertEquals(emptyList<String>(), CloudPrefs.searchHistory(ctx))
    }

    @Test
    fun qualityCyclesBackToAuto() {
        assertEquals("auto", CloudPrefs.defaultQuality(ctx))
        var q = "auto"
        // next cycles auto, 2160p, 1080p, 720p and back to auto.
        val seen = (1..4).map { q = CloudPrefs.next(q); q }
        assertEquals(listOf("2160p", "1080p", "720p", "auto"), seen)
        CloudPrefs.setDefaultQuality(ctx, "1080p")
        assertEquals("1080p", CloudPrefs.defaultQuality(ctx))
    }

    @Test
    fun pinIsCheckedOnlyOnceSet() {
        // With no PIN set, even an empty entry is refused.
        assertFalse(PinStore.checkPin(ctx, ""))
        PinStore.setPin(ctx, "1234")
        assertTrue(PinStore.hasPin(ctx))
        assertTrue(PinStore.checkPin(ctx, "1234"))
        assertFalse(PinStore.checkPin(ctx, "4321"))
    }

    @Test
    fun categoryLocksToggleByIdOrName() {
        // toggleLock locks the category by id. setCategoryLocked with a null id locks it by name,
        // and toggleLock(null) changes nothing.
        PinStore.toggleLock(ctx, "12")
        PinStore.setCategoryLocked(ctx, null, "Adults", true)
        assertEquals(setOf("12", "Adults"), PinStore.lockedCategoryIds(ctx))
        PinStore.toggleLock(ctx, "12")
        PinStore.toggleLock(ctx, null)
        assertEquals(setOf("Adults"), PinStore.lockedCategoryIds(ctx))
    }
}
