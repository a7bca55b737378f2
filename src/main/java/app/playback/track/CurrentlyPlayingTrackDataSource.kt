/*
 * Offers the current track id, change listeners and a stop call.
 */
package app.playback.track

interface CurrentlyPlayingTrackDataSource {
    val trackId: String?
    fun stop()
    fun addTrackStateListener(trackStateChanged: (String?) -> Unit)
}
