/*
 * Declares the suspend factory that turns a playback request into a nullable MediaLoad.
 */
package playback2

import media.MediaLoad
import app.playback10.MediaContext2
import app.playback10.PlaybackRequest

interface PlayRequestFactory {
    suspend fun create(playbackRequest: PlaybackRequest, playOnLoad: Boolean, mediaContext: MediaContext2?): MediaLoad?
}
