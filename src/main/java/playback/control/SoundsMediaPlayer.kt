package playback.control

import app.broadcast.ProgrammeId
import app.broadcast.StationId
import app.broadcast.VersionPid
import app.debounce.ChangeNotifier
import app.playback.model.PlaybackError
import app.playback.model.PlaybackRequest
import app.playback.model.PlayerState
import app.playback.model.ProgressEvent
import com.quarator.sounds.playback.MediaContext

/**
 * Interface for a media player that plays media.
 */
interface SoundsMediaPlayer {
    /**
     * state is a snapshot and stateFlow notifies changes. LivePositionController compares state
     * against PAUSED, STOPPED, IDLE, ERROR and BUFFERING.
     */
    val state: PlayerState
    val stateFlow: ChangeNotifier<PlayerState>
    val position: Int
    val duration: Int

    /**
     * Flow of player events.
     */
    val eventFlow: ChangeNotifier<ProgressEvent>
    /**
     * LivePositionController decides liveness from the metadata id, not from isLiveStream. It
     * passes 5 or 10 to isWithinLiveThreshold.
     */
    val isLiveStream: Boolean
    val isMediaLoaded: Boolean
    var volume: Float
    /**
     * Each listener is a single nullable slot, so assigning replaces the previous listener and
     * null means none.
     */
    var errorListener: ((PlaybackError, ProgrammeId?) -> Unit)?
    var completionListener: (() -> Unit)?

    /**
     * Loads the provided playback request and prepares the player for playback.
     *
     * @param playbackRequest The playback request.
     * @param stationId The station of the request, if any.
     * @param playOnLoad Whether playback should automatically start once loaded.
     * @param mediaContext The media context, if any.
     */
    suspend fun load(
        playbackRequest: PlaybackRequest,
        stationId: StationId?,
        playOnLoad: Boolean,
        mediaContext: MediaContext?,
    )

    /**
     * Prepares the player so that it's ready to play.
     */
    fun prepare()

    /**
     * Checks if the current position is within a given number of seconds of the live time.
     *
     * @param thresholdSeconds The threshold in seconds.
     * @return True if the current position is within the threshold, otherwise false.
     */
    fun isWithinLiveThreshold(thresholdSeconds: Int): Boolean

    /**
     * Seeks to the live time.
     */
    fun seekToLive()

    /**
     * Checks if the active media is a given VPID.
     *
     * @param vpid The VPID to check.
     * @return True if the media in MediaPlayer is the same VPID provided, otherwise false.
     */
    fun isPlayingVpid(vpid: VersionPid): Boolean

    /**
     * Seek to the specified media position.
     *
     * @param positionInSeconds The time in seconds to seek to
     */
    fun seekTo(positionInSeconds: Int)

    /**
     * Pause media.
     */
    fun pause()

    /**
     * Play media.
     */
    fun play()

    /**
     * Stop media.
     */
    fun stop()

    /**
     * Clear items from the player.
     */
    fun clear()
}
