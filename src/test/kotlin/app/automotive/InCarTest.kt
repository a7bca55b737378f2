/*
 * Drives the started app's media service the way a car's media browser would: each test launches
 * the app against the stub server, asks for the root as the Android Auto package and reads the
 * children sent back through a SentResult. The server starts when the test instance is built, so
 * it is up before the app launches in start. Both the server and Koin are stopped after each test,
 * so the next launch builds its dependencies afresh.
 */
package app.automotive

import android.support.v4.media.MediaBrowserCompat.MediaItem
import androidx.media.SentResult
import app.bootstrap.AppDependencies
import app.start.AppScreen
import com.quarator.sounds.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** A car's media browser, through the media service the started app binds: its root lists the in-car index (inCarIndexPath). */
@RunWith(RobolectricTestRunner::class)
class InCarTest {
    private val server = StubServer.start(StubServer.configuredPort())
    private lateinit var app: AppDependencies

    @Before
    fun start() {
        AppScreen.launch()
        app = AppScreen.dependencies()
    }

    @After
    fun stop() {
        server.stop()
        stopKoin()
    }

    /**
     * onLoadChildren may send its result after it returns, so this polls done before reading sent;
     * a null list sent by the service fails at the !!.
     */
    private fun browse(parentId: String): List<MediaItem> {
        val children = SentResult<MutableList<MediaItem>>()
        AppScreen.mediaService.onLoadChildren(parentId, children)
        assertTrue(AppScreen.waitUntil { children.done })
        return children.sent!!
    }

    @Test
    fun aCarBrowsingTheRootGetsTheInCarIndex() {
        val car = app.resources.getString(R.string.androidauto_springboard_package_name)
        // The caller's package name is what onGetRoot is given here, so the root returned is the
        // one for that car package; a null root fails at the !!.
        val root = AppScreen.mediaService.onGetRoot(car, 0, null)!!
        assertEquals(listOf("Stations", "Recommended", app.resources.getString(R.string.title_my_downloads)),
            browse(root.rootId).map { it.description.title.toString() })
    }

    /** The index's Stations entry lists every station, each a playable live item with the show on air under it. */
    @Test
    fun theStationsEntryListsTheStationsLive() {
        val car = app.resources.getString(R.string.androidauto_springboard_package_name)
        // Two browses: the root's children, then the children of its first entry, which the root
        // test above shows is Stations.
        val stations = browse(browse(AppScreen.mediaService.onGetRoot(car, 0, null)!!.rootId).first().mediaId!!)
        assertEquals(listOf("Harbour FM", "Meadow Classics", "City Talk"), stations.map { it.description.title.toString() })
        assertTrue(stations.all { it.isPlayable && it.mediaId!!.startsWith("PLAYABLE_ITEM_LIVE") })
    }
}
