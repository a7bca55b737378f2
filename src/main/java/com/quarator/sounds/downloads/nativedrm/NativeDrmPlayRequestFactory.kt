/*
 * Turns a stored native-DRM download into a play request. The manifest URI goes through
 * createMpdURI, and the license data and event listener go to the Widevine builder factory. A
 * saved position in whole seconds, when present, becomes the start position.
 */
package com.quarator.sounds.downloads.nativedrm

import app.metrics.MediaPosition
import com.quarator.sounds.downloads.NativeDrmDownload
import media.PlayRequest
import player.events.PlayerEventListener
import uk.co.quarator.smpan.MediaUri
import uk.co.quarator.smpan.WidevinePlayRequestBuilderFactory

class NativeDrmPlayRequestFactory(
        private val audioPlayRequestBuilderFactory: WidevinePlayRequestBuilderFactory,
        private val avStatisticsProvider: PlayerEventListener,
        private val createMpdURI: (String) -> MediaUri = { MediaUri(it) }
) {

    fun createPlayRequest(
            downloadPlaybackMetadata: NativeDrmDownload,
            lastPlayedPositionS: Int?
    ): PlayRequest {
        return audioPlayRequestBuilderFactory.createPlayRequest(
                createMpdURI(downloadPlaybackMetadata.manifestUri.toString()),
                downloadPlaybackMetadata.license.data,
                avStatisticsProvider
        ).apply {
            lastPlayedPositionS?.let {
                // Converts seconds to milliseconds as a Long, so 90 gives 90000 without Int
                // overflow.
                withMediaPosition(MediaPosition.fromMilliseconds(it * 1000L))
            }
        }
    }

}
