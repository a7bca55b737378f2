/*
 * Checks the deep-link path matchers without launching the app. LiveRouteMatcher accepts a station
 * after either a colon or a slash and gives null for other paths, while PathRouter maps play paths
 * to an episode or container target and non-play paths to null.
 */
package app.deeplink

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteMatcherTest {
    @Test
    fun liveRouteTakesBothSeparatorsAndRejectsOtherPaths() {
        assertEquals(DeepLinkTarget.LiveDetail("radio_one"), LiveRouteMatcher.match("/sounds/play/live:radio_one"))
        // The trailing slash is accepted, and the station id becomes a URN ending in
        // network:radio_one.
        assertEquals("urn:bbc:radio:network:radio_one", LiveRouteMatcher.match("/sounds/play/live/radio_one/")!!.getContainerUrn())
        assertNull(LiveRouteMatcher.match("/sounds/play/p0123"))
    }

    /** The app's router: a pid under a brand or series opens the episode, under another type the container; a bare pid opens the episode. */
    @Test
    fun playPathsRouteToTheEpisodeOrTheContainerAndOtherPathsToNothing() {
        val router = PathRouter()
        assertEquals(DeepLinkTarget.OnDemandDetail("e_1"), router.route("/sounds/play/series:s_1/e_1"))
        // A collection is not a brand or series, so the pid before the episode wins.
        assertEquals("urn:bbc:radio:collection:c_1", router.route("/sounds/play/collection:c_1/e_1")!!.getContainerUrn())
        assertEquals(DeepLinkTarget.OnDemandDetail("e_1"), router.route("/sounds/play/e_1"))
        assertEquals(DeepLinkTarget.OnDemandDetail("e_1"), router.route("/sounds/play/favourites/e_1"))
        assertNull(router.route("/sounds/station/s_1"))
    }
}
