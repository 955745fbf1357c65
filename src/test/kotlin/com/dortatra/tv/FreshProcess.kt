package com.dortatra.tv

import com.dortatra.tv.data.ActiveProfile
import com.dortatra.tv.data.DecadeYearMatchCache
import com.dortatra.tv.data.EpgService
import com.dortatra.tv.data.LibraryIndex
import com.dortatra.tv.data.NextEpisodeContext
import com.dortatra.tv.data.PlaybackDiag
import com.dortatra.tv.data.PlaybackMeta
import com.dortatra.tv.data.PlaybackStateStore
import com.dortatra.tv.data.SubtitleSearchContext
import com.dortatra.tv.data.ThemedMatchCache
import com.dortatra.tv.mobile.PlayerLauncher
import com.dortatra.tv.ui.CloudPlay
import com.dortatra.tv.ui.components.SubscriptionExpiryStore
import com.dortatra.tv.ui.screens.home.HomeTilesCache
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import java.lang.reflect.Modifier

/**
 * Test code only: the tests share one process, so before each test the app's process-wide state
 * is put back as a new process starts it, whatever ran before.
 */
class FreshProcess : TestRule {
    override fun apply(base: Statement, description: Description): Statement = object : Statement() {
        override fun evaluate() {
            LibraryIndex.reset()
            BootGate.didBootRefresh = false
            ActiveProfile.set(null)
            PlaybackMeta.set(null)
            PlaybackStateStore.setIdle()
            NextEpisodeContext.consume()
            SubtitleSearchContext.set(null)
            ThemedMatchCache.reset()
            DecadeYearMatchCache.reset()
            HomeTilesCache.reset()
            PlaybackDiag.clear()
            // The caches these keep to themselves start empty in a new process.
            listOf(CloudPlay, SubscriptionExpiryStore, EpgService, PlayerLauncher).forEach { o ->
                o.javaClass.declaredFields.filter { Modifier.isStatic(it.modifiers) }.forEach { f ->
                    f.isAccessible = true
                    when (val v = f.get(null)) {
                        is MutableMap<*, *> -> v.clear()
                        is MutableCollection<*> -> v.clear()
                    }
                }
            }
            base.evaluate()
        }
    }
}
