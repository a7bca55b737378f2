/*
 * Exercises the started app's remote config service: publishing to its configHolder drives the
 * kill switch screen, and fetchFromNetwork hands each fetch's Result2 to a callback. The first
 * test publishes a copy of the served config with its status switched off, follows the Update link
 * to the store URL, then republishes the original. The second records everything the holder
 * publishes while a fetch runs, then stops the server to make the next fetch fail.
 */
package app.containerpage

import android.view.View
import android.widget.TextView
import app.start.AppScreen
import app.ui.binding.ThreeTextRowBinding
import com.quarator.sounds.R
import com.quarator.sounds.config.remote.RemoteConfig
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The kill switch and the remote config it reads, in the started app. */
@RunWith(RobolectricTestRunner::class)
class KillSwitchTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    /** A config published while the app is open (as the refresher's fetch does) turns the app off and on again. */
    @Test
    fun aConfigTurningTheAppOffShowsTheStoreLinksAndTurningItOnDismissesThem() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts"))
            val config = AppScreen.services().remoteConfigService
            val served = config.remoteConfig
            // copy keeps every other field, so the served config and this one differ only in
            // status.on.
            config.configHolder.publish(served.copy(status = served.status.copy(on = false)))
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Update needed", 5_000))

            // The Update link is the first child of the row container bound in the second slot.
            val link = ThreeTextRowBinding.bind(activity.findViewById<View>(R.id.second_slot)).container.getChildAt(0) as TextView
            assertEquals("Update", link.text.toString())
            link.performClick()
            // The store link comes from the stub server's config, so it starts with the server's
            // base URL.
            assertEquals("${server.baseUrl()}/store/google", shadowOf(activity).nextStartedActivity?.dataString)

            // Republishing the unchanged served config turns the app back on, and the Update
            // needed text must disappear.
            config.configHolder.publish(served)
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitUntil(5_000) { AppScreen.texts(activity).none { it == "Update needed" } })
        } finally {
            server.stop()
        }
    }

    /** A fetch that brings the config already held publishes nothing; a fetch the server does not answer reports a failure. */
    @Test
    fun anUnchangedFetchIsNotRepublishedAndAFailedFetchReportsFailure() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            AppScreen.launch()
            val config = AppScreen.services().remoteConfigService
            val published = mutableListOf<RemoteConfig>()
            // The listener is added before the fetch, so any publish the fetch makes is recorded.
            config.configHolder.addListener { published += it }
            var result: Result2<RemoteConfig>? = null
            config.fetchFromNetwork { result = it }
            assertTrue(AppScreen.waitUntil { result != null })
            assertEquals(config.remoteConfig, (result as Success).value)
            // The fetch returned the config already held, so nothing was published.
            assertEquals(emptyList<RemoteConfig>(), published)

            // With the server stopped the second fetch gets no answer; the finally block stops it
            // again.
            server.stop()
            result = null
            config.fetchFromNetwork { result = it }
            assertTrue(AppScreen.waitUntil { result != null })
            assertTrue(result.toString(), result is Failure)
        } finally {
            server.stop()
        }
    }
}
