package com.dortatra.tv

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.isFocused
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import com.dortatra.stubs.HubStub
import com.dortatra.stubs.TmdbStub
import com.dortatra.stubs.XtreamPanelStub
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's host here (the README's start command, not a test): starts the stand-ins of stubs/ on
 * 127.0.0.1, launches MainActivity as a TV
 * (-Dstart.mode=tv) or a phone (-Dstart.mode=phone), on the release channel or, with
 * -Dstart.channel=dev, the dev one, lets it settle, prints the texts on screen
 * and writes target/start-<mode>.png. Surefire leaves it out unless it is named with -Dtest.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHost {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun run() {
        val mode = System.getProperty("start.mode", "tv")
        System.getProperty("start.channel")?.let { System.setProperty("dortatra.channel", it) }
        val panel = XtreamPanelStub().start()
        println("Xtream panel stand-in: ${panel.url} (accounts of stubs/xtream/panel.json)")
        val hub = HubStub().start()
        System.setProperty("dortatra.hub", hub.url)
        val tmdb = TmdbStub().start()
        listOf("dortatra.tmdb", "dortatra.tmdb.images", "dortatra.rpdb").forEach { System.setProperty(it, tmdb.url) }
        if (mode == "tv") {
            RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television-notouch")
            // A TV's window starts out of touch mode, so its remote moves the focus from the start.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // Real time for the network calls, the test clock for the animations.
            repeat(100) {
                Thread.sleep(50)
                rule.mainClock.advanceTimeBy(100)
            }
            val root = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()
            println("── on screen ($mode) ──")
            texts(root).forEach { println(it) }
            rule.onAllNodes(isFocused()).fetchSemanticsNodes().forEach { println("focus on: " + texts(it).joinToString(" ")) }
            val png = File("target/start-$mode.png")
            png.outputStream().use {
                rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            println("screenshot: ${png.absolutePath}")
        }
        panel.close()
        tmdb.close()
        hub.close()
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }
}
