package playback.logging

/**
 * Where the playback trackers write their trace lines.
 */
interface PlaybackLogger {
    fun log(tag: String, message: String)
}
