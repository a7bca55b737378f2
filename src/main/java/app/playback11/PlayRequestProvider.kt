/*
 * Contract for producing a PlayerEventListener from a playback request, a download flag and an
 * optional media context.
 */
package app.playback11

import app.playback10.MediaContext2
import app.playback10.PlaybackRequest
import player.events.PlayerEventListener

interface PlayRequestProvider {
    fun createPlayRequest(
        playbackRequest: PlaybackRequest,
        isDownload: Boolean,
        mediaContext: MediaContext2?
    ): PlayerEventListener
}
