package playback.control

import app.broadcast.VersionPid
import app.playback.model.PlaybackError
import app.playback.model.PlayerState

/**
 * Listener for playback errors, completion and state changes.
 *
 * Provides empty default implementations so that clients only override what they need.
 */
interface PlaybackEventListener {
    /**
     * vpid is nullable, so implementations must handle errors without one.
     */
    fun onError(error: PlaybackError, vpid: VersionPid?) {}

    fun onCompleted() {}

    fun onStateChanged(newState: PlayerState) {}
}
