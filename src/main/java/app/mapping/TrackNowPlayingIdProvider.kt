package app.mapping

import app.nowplaying2.NowPlayingState
import app.playback.track.CurrentlyPlayingTrackDataSource

/**
 * Provide the currently playing track id from the now-playing state observable.
 *
 * Notifies the registered listener with the current track id whenever the state changes.
 */
internal class TrackNowPlayingIdProvider(
    private val trackNowPlayingObservable: NowPlayingState
) : CurrentlyPlayingTrackDataSource {

    private var trackStateListener: ((String?) -> Unit)? = null

    /**
     * Held in one field so that stop() removes the same lambda instance that was added. The
     * handler reads the track at notification time and passes null when there is none.
     */
    private val trackChangeHandler: (Unit) -> Unit = {
        val track = trackNowPlayingObservable.currentTrack
        trackStateListener?.invoke(track?.id)
    }

    override val trackId: String?
        get() = trackNowPlayingObservable.currentTrack?.id

    override fun stop() {
        trackNowPlayingObservable.stateEvents.removeListener(trackChangeHandler)
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    override fun addTrackStateListener(trackStateChanged: (String?) -> Unit) {
        trackStateListener = trackStateChanged
        trackNowPlayingObservable.stateEvents.addListener(trackChangeHandler)
    }
}
