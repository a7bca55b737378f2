package playback

/**
 * An error the decoder reports during playback; carried by [events.PlaybackErrorEvent] and used as
 * the cause of a CDN failover.
 */
class PlaybackError(cause: Throwable) : Exception(cause)
