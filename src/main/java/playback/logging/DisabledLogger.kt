package playback.logging

/**
 * Drops every trace line; used when playback logging is turned off.
 */
class DisabledLogger : PlaybackLogger {
    override fun log(tag: String, message: String) {
    }
}
