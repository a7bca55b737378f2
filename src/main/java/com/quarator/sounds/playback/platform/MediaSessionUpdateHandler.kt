package com.quarator.sounds.playback.platform

import app.mediaservice.PlaybackActions
import com.quarator.sounds.playback.PlaybackState
import com.quarator.sounds.playback.metadata.PlayableMetadata

/**
 * Receives what AndroidMediaServiceUpdater mirrors into the media session: playback state and
 * metadata with the actions to publish for them, errors, a stop by the user, and availability.
 */
interface MediaSessionUpdateHandler {
    fun updatePlaybackState(playbackState: PlaybackState, actionSet: PlaybackActions)

    fun updateMetadata(metadata: PlayableMetadata?, playbackState: PlaybackState, actionSet: PlaybackActions)

    fun onError()

    fun onUserStopped()

    fun setAvailable(available: Boolean)
}
