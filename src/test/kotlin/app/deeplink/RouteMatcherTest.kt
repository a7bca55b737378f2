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
        assertEquals("urn:bbc:radio:network:radio_one", LiveRouteMatcher.match("/sounds/play/live/radio_one/")!!.getContainerUrn())
        assertNull(LiveRouteMatcher.match("/sounds/play/p0123"))
    }
}
