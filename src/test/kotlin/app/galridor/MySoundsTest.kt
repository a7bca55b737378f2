package app.galridor

import androidx.lifecycle.ViewModelProvider
import app.container4.GalriDorHomeViewModel
import app.container4.ModuleListViewModel3
import app.start.AppScreen
import com.google.android.material.tabs.TabLayout
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import result.LegacyResult
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** My Sounds (job 24): the tab's module list, fetched from the server's My Sounds path, holds what the listener saved, and the tab shows it. */
@RunWith(RobolectricTestRunner::class)
class MySoundsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    @Test
    fun listsTheServersBookmarksModuleWithTheDownloadsModuleBeforeTheLast() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val post = URL("${server.baseUrl()}/rms/activities").openConnection() as HttpURLConnection
            post.requestMethod = "POST"
            post.doOutput = true
            post.outputStream.use { it.write("""{"urn":"urn:local:episode:e_science_1"}""".toByteArray()) }
            assertEquals(200, post.responseCode)
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val app = (activity.application as SoundsApplication).currentContent!!
            val mySounds = ViewModelProvider(activity, app.viewFactory)[GalriDorHomeViewModel::class.java].moduleListViewModel
            var modules: List<ModuleListViewModel3>? = null
            mySounds.fetchModuleList({ if (it is LegacyResult.LegacySuccess) modules = it.payload }, null)
            assertTrue(AppScreen.waitUntil { modules != null })
            assertEquals(listOf("downloads", "bookmarks"), modules!!.map { it.id })
            // The tabs switch once Listen, the first tab, is built.
            assertTrue(AppScreen.waitFor(activity, "On now"))
            activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.view.performClick()
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Bookmarks"))
        } finally {
            server.stop()
        }
    }
}
