package playback.logging

import app.common2.Logger2

/**
 * Writes each trace line to the app log.
 */
class EnabledLogger : PlaybackLogger {
    override fun log(tag: String, message: String) {
        Logger2.log(tag, message)
    }
}
