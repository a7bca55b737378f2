package app.galridor

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.settings.SettingsRoute
import app.start.AppScreen
import com.google.android.material.tabs.TabLayout
import com.quarator.sounds.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * My Sounds: the tab lists the server's My Sounds modules as rows (the downloads row before the last), and a
 * tap on a row opens the items the listener saved there (the followed series); Back returns to the rows, where a tap
 * on another row opens that row's items.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MySoundsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    companion object {
        /** The shown My Sounds row whose label starts with [label]. */
        fun row(view: View, label: String): View? =
            if (view.isShown && view.contentDescription?.contains("Open $label") == true) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { row(group.getChildAt(it), label) } }

        /** Opens the My Sounds tab once Listen, the first tab, is built. */
        fun openMySounds(activity: Activity) {
            assertTrue(AppScreen.waitFor(activity, "On now", 90_000))
            activity.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(2)!!.view.performClick()
            // The downloads row is added to what the server lists.
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitUntil { row(activity.window.decorView, "Downloads") != null })
        }
    }

    private fun post(server: StubServer, urn: String) {
        val post = URL("${server.baseUrl()}/rms/activities").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.outputStream.use { it.write("""{"urn":"$urn"}""".toByteArray()) }
        assertEquals(200, post.responseCode)
    }

    @Test
    fun eachRowOpensTheItemsTheListenerSaved() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            post(server, "urn:local:series:s_concert_2026")
            post(server, "urn:local:episode:e_science_1")
            val activity = AppScreen.launch()
            openMySounds(activity)
            val rows = AppScreen.texts(activity).filter { row(activity.window.decorView, it) != null }
            assertEquals(listOf("Bookmarks", "Subscribed", "Downloads", "Latest from your subscriptions"), rows.map { it.substringBefore(" module") })
            assertTrue(row(activity.window.decorView, "Subscribed")!!.performClick())
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Winter Season"))
            AppScreen.screenshot(activity, File("target/my-sounds-subscribed.png"))
            activity.onBackPressed()
            assertTrue(AppScreen.waitUntil { row(activity.window.decorView, "Bookmarks") != null })
            assertTrue(row(activity.window.decorView, "Latest from your subscriptions")!!.performClick())
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Winter symphonies"))
            // The page's view made again on the same fragment, as a fragment manager does when it comes back to it, works as before.
            activity.onBackPressed()
            assertTrue(AppScreen.waitUntil { row(activity.window.decorView, "Bookmarks") != null })
            val page = SettingsRoute.shown(activity.supportFragmentManager).single { it is GalriDorTopLevelFragment }
            page.parentFragmentManager.beginTransaction().detach(page).commitNow()
            page.parentFragmentManager.beginTransaction().attach(page).commitNow()
            assertTrue(AppScreen.waitUntil { row(activity.window.decorView, "Subscribed")?.performClick() == true })
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Winter Season"))
        } finally {
            server.stop()
        }
    }
}
