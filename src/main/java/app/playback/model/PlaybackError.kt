/*
 * A playback error is either recoverable or fatal, and each kind carries an optional message.
 */
package app.playback.model

sealed class PlaybackError(val message: String?) {
    class RecoverableError(message: String?) : PlaybackError(message)
    class FatalError(message: String?) : PlaybackError(message)
}
