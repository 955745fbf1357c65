/*
 * Launches MainActivity under Robolectric and checks which screen it opens on: the account form
 * with no saved account, the subscription lock for an account that nothing marks as entitled, and
 * the home rows for a saved, entitled account. It also checks that signing in persists the account
 * and selects it. Each test calls start() itself, and close() shuts the activity after it.
 */
package com.dortatra.tv

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.dortatra.tv.data.ActiveProfile
import com.dortatra.tv.data.HushPlusEntitlementCache
import com.dortatra.tv.data.LastProfileStore
import com.dortatra.tv.data.PlaybackStateStore
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.stubs.XtreamPanelStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Order 0 makes this rule the outer one. Process-wide singletons are therefore reset before
     * the compose rule is set up and before any activity launches.
     */
    @get:Rule(order = 0)
    val fresh = FreshProcess()

    /**
     * An empty compose rule sets no content of its own. It finds the Compose hierarchy of the
     * activity that start() launches.
     */
    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private val ctx: Context = RuntimeEnvironment.getApplication()
    /**
     * Stays null until start() runs. close() calls it with ?. so a test that fails before
     * launching does not also fail in teardown.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    private fun start() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @After
    fun close() {
        scenario?.close()
    }

    /**
     * Polls the semantics tree for up to 30 seconds until at least one node shows the text, and
     * throws if the time runs out.
     */
    private fun waitForText(text: String) {
        rule.waitUntil(30_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    @Config(qualifiers = "television")
    fun tvStartsOnAddingAnAccount() {
        start()
        waitForText("Add an Xtream account")
        // The TV start also records addPlaylist as the last-screen breadcrumb.
        assertEquals("addPlaylist", PlaybackStateStore.snapshot().lastScreen)
    }

    @Test
    fun phoneStartsOnAddingAnAccount() {
        start()
        waitForText("Add an Xtream account")
        rule.onNodeWithText("SIGN IN").assertExists()
    }

    @Test
    @Config(qualifiers = "television")
    fun anAddedAccountIsKeptAndPicked() {
        start()
        waitForText("Add an Xtream account")
        val fields = rule.onAllNodes(hasSetTextAction())
        // Relies on the form's text fields appearing in host, username, password order.
        fields[0].performTextInput("panel.test:8080")
        fields[1].performTextInput("alice")
        fields[2].performTextInput("secret")
        rule.onNodeWithText("SIGN IN").performClick()
        // What shows next is the subscription gate's call, so only the account is waited for.
        rule.waitUntil(30_000) { LastProfileStore.load(ctx) != null }
        val saved = PlaylistStore.getAll(ctx).single()
        assertEquals("http://panel.test:8080", saved.host)
        assertEquals(saved.id, LastProfileStore.load(ctx))
    }

    @Test
    fun aBlockedAccountGetsTheLockScreen() {
        // The account has an empty name, and no entitlement is cached for alice before the
        // activity starts.
        PlaylistStore.add(ctx, "", "panel.test", "alice", "pw")
        start()
        waitForText("Premium subscription required")
    }

    @Test
    @Config(qualifiers = "television")
    fun anActiveAccountGetsTheHomeRowsWithItsAccountActiveAgain() {
        val panel = XtreamPanelStub().start()
        try {
            val alice = PlaylistStore.add(ctx, "", panel.url, "alice", "secret")
            LastProfileStore.save(ctx, alice.id)
            // Caches alice as recently active, so the subscription gate can let her through.
            HushPlusEntitlementCache.saveActive(ctx, "alice")
            start()
            // The first live category and the first movie category of the panel, as home rows.
            waitForText("World News 24")
            // The home rows are lazy, so the first scrollable container is scrolled until a node
            // with Action exists; performScrollToNode fails if none turns up.
            rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText("Action"))
            assertEquals("home", PlaybackStateStore.snapshot().lastScreen)
            assertEquals(alice, ActiveProfile.get())
        } finally {
            // Closes the panel even when an assertion above fails.
            panel.close()
        }
    }
}
