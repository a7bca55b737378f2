package app.playback11

import player.events.PlayerEventListener
import kotlinx.coroutines.Deferred
import media.PlayRequest
import app.playback10.Drm.DownloadPlaybackMetadata
import uk.co.quarator.smpan.H1_2
import uk.co.quarator.smpan.K3_2

/**
 * The manifest URI factory can be replaced and defaults to wrapping the string in H1_2.
 */
class WidevinePlayRequestCreator(
    private val widevinePlayRequestBuilderFactory: Deferred<K3_2>,
    private val createMpdURI: (String) -> H1_2 = {
        H1_2(it)
    }
) {
    suspend fun createPlayRequest(
        avStatisticsProvider: PlayerEventListener,
        downloadPlaybackMetadata: DownloadPlaybackMetadata,
        playOnLoad: Boolean
    ): PlayRequest {
        // Suspends until the deferred builder factory completes; if it completed exceptionally,
        // that exception is rethrown here.
        val builderFactory: K3_2 = widevinePlayRequestBuilderFactory.await()

        val playRequest = builderFactory.a(
            createMpdURI(downloadPlaybackMetadata.manifestUri.toString()),
            downloadPlaybackMetadata.license.data.toByteArray(),
            avStatisticsProvider
        ).withAutoplay(playOnLoad)

        return playRequest
    }
}
