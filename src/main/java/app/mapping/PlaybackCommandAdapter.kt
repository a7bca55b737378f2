/*
 * Pauses playback by forwarding each pause call directly to the playback service.
 */
package app.mapping

import app.availability.PlaybackService
import app.playback9.Pausable

class PlaybackCommandAdapter(
    private val playbackService: PlaybackService
) : Pausable {
    override fun pause() {
        playbackService.pause()
    }
}
