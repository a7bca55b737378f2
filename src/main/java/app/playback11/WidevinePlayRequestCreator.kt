/*
 * Builds a Widevine play request from download playback metadata. It waits on the deferred builder
 * factory, turns the manifest URI string into a MediaUri through the replaceable function, passes
 * the license data as bytes along with the event listener, and sets autoplay from playOnLoad.
 */
package app.playback11

import player.events.PlayerEventListener
import kotlinx.coroutines.Deferred
import media.PlayRequest
import app.playback10.Drm.DownloadPlaybackMetadata
import uk.co.quarator.smpan.MediaUri
import uk.co.quarator.smpan.WidevinePlayRequestBuilderFactory

/**
 * The manifest URI factory can be replaced and defaults to wrapping the string in MediaUri.
 */
class WidevinePlayRequestCreator(
    private val widevinePlayRequestBuilderFactory: Deferred<WidevinePlayRequestBuilderFactory>,
    private val createMpdURI: (String) -> MediaUri = {
        MediaUri(it)
    }
) {
    suspend fun createPlayRequest(
        avStatisticsProvider: PlayerEventListener,
        downloadPlaybackMetadata: DownloadPlaybackMetadata,
        playOnLoad: Boolean
    ): PlayRequest {
        // Suspends until the deferred factory completes; a Deferred that failed rethrows its
        // exception here.
        val builderFactory: WidevinePlayRequestBuilderFactory = widevinePlayRequestBuilderFactory.await()

        val playRequest = builderFactory.createPlayRequest(
            createMpdURI(downloadPlaybackMetadata.manifestUri.toString()),
            downloadPlaybackMetadata.license.data.toByteArray(),
            avStatisticsProvider
        ).withAutoplay(playOnLoad)

        return playRequest
    }
}
