package app.deeplink

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.start.AppScreen
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** Deep links: the live route opens the station's live page, with what is on air on it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveDeepLinkTest {
    /**
     * Runs after every test, passed or failed, so a global Koin context does not carry into the
     * next test.
     */
    @After
    fun endProcess() {
        stopKoin()
    }

    /** The texts of the Compose content on screen once drawn (the live page is Compose, which lays out as it draws). */
    private fun shownTexts(activity: Activity): List<String> {
        val screen = activity.window.decorView
        // Both sizes are raised to at least 1 because Bitmap.createBitmap throws on a zero size. A
        // 0 by 0 window, not yet laid out, therefore draws into a 1 by 1 bitmap.
        screen.draw(Canvas(Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        return composeTexts(screen)
    }

    private fun composeTexts(view: View): List<String> {
        val found = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            // A node's Text value is a list, so one node can add several strings, and a node
            // without one adds none.
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { found += it.text }
            node.children.forEach(::collect)
        }
        // A hidden view and its whole subtree add nothing, so pages kept in the tree but not on
        // screen don't count.
        if (!view.isShown) return found
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
        // Recurses depth-first, so texts come back in tree order.
        if (view is ViewGroup) for (i in 0 until view.childCount) found += composeTexts(view.getChildAt(i))
        return found
    }

    @Test
    fun theLiveRouteShowsTheStationsLivePage() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            // The path live:city_talk is the form the live route matcher turns into a live detail
            // target.
            val activity = AppScreen.launch(Intent(Intent.ACTION_VIEW, Uri.parse("sounds://127.0.0.1/sounds/play/live:city_talk")))
            // Each poll redraws the window before reading, so texts that appear later are picked
            // up.
            assertTrue(AppScreen.waitUntil { "The City Debate" in shownTexts(activity) })
            // The message is the list of texts shown, so a failure reports what the page did
            // display.
            assertFalse(shownTexts(activity).toString(), shownTexts(activity).any { it.startsWith("This couldn't be loaded") })
            assertTrue(server.requests.toString(), "GET /rms/stations" in server.requests)
        } finally {
            server.stop()
        }
    }
}
