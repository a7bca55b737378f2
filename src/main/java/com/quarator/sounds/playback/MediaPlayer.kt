package com.quarator.sounds.playback

import com.quarator.sounds.downloads.NativeDrmDownload
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.util.Observable

/**
 * A player of play requests, local or remote. Positions and durations are in seconds.
 */
interface MediaPlayer {

    val stateChangeListeners: Observable<PlaybackState>

    val progressChangeListeners: Observable<Unit>

    var eventHandler: ((PlaybackError, PlayableId?) -> Unit)?

    /**
     * Called when the loaded item has played to its end.
     */
    var completionCallback: (() -> Unit)?

    /**
     * Runs the callback once the player is ready to take requests.
     */
    fun addCompletionCallback(callback: () -> Unit)

    val currentPosition: Int

    val duration: Int

    val playbackState: PlaybackState

    val isReady: Boolean

    val isLoading: Boolean

    val isPaused: Boolean

    /**
     * True while the player holds nothing to play: stopped or idle.
     */
    val isCompleted: Boolean

    /**
     * Moves back to the start of the loaded item.
     */
    fun reset() {}

    fun prepareTrack(soundsPlayRequest: PlayRequest, context: ProgrammeContext?, autoPlay: Boolean)

    /**
     * True when the player already holds the item of this metadata.
     */
    fun canPlay(metadata: PlayableMetadata?): Boolean

    fun queueTrack(soundsPlayRequest: PlayRequest, context: ProgrammeContext?, autoPlay: Boolean)

    fun playDownloaded(soundsPlayRequest: PlayRequest, download: NativeDrmDownload?, context: ProgrammeContext?, autoPlay: Boolean)

    /**
     * Loads and plays from the request's start position.
     */
    fun prepareStream(soundsPlayRequest: PlayRequest, context: ProgrammeContext?)

    /**
     * Loads and plays from the live edge.
     */
    fun preparePlayback(soundsPlayRequest: PlayRequest, context: ProgrammeContext?)

    fun playFromUrl(soundsPlayRequest: PlayRequest, context: ProgrammeContext?, assetUrl: String, playImmediately: Boolean)

    fun releaseResources() {}

    fun pause()

    fun play()

    fun seekTo(positionInSeconds: Int)

    fun skipToPrevious() {}

    /**
     * Moves the player off the current item.
     */
    fun skipToNext()

    fun stop()

    /**
     * True when the position is within this many seconds of the live edge.
     */
    fun isPositionValid(position: Int): Boolean
}
