/*
 * Closed set of playback failures, generic or geolocation, each carrying an optional message.
 */
package app.playback10

sealed class PlaybackError {
    abstract val message: String?

    data class GenericError(
        override val message: String?,
    ) : PlaybackError()

    data class GeoLocationError(
        override val message: String?
    ) : PlaybackError()
}
