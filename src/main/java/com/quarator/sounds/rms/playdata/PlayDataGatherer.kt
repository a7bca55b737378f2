package com.quarator.sounds.rms.playdata

import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.playback.PlaybackState
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.playback.position.PositionType

/**
 * Turns the player's state changes into play data for RMS: playing is "started", paused is
 * "paused" and stopped is "ended"; other states send nothing. The same action for the same item
 * is sent once, so repeated state reports do not post twice. While a started item's position
 * moves on, a "heartbeat" is sent each time the remote config's heartbeat interval has passed
 * since the last post for it.
 */
class PlayDataGatherer(private val playbackDataService: PlaybackDataService,
                       private val playbackPositionService: PlaybackPositionService,
                       private val remoteConfigService: RemoteConfigService) {

    private var lastAction: PlayDataAction? = null
    private var lastMetadata: PlayableMetadata? = null
    private var lastElapsedTime = 0

    fun onStateChanged(state: PlaybackState, metadata: PlayableMetadata) {
        val action = when (state) {
            PlaybackState.PLAYING -> PlayDataAction.Started
            PlaybackState.PAUSED -> PlayDataAction.Paused
            PlaybackState.STOPPED -> PlayDataAction.Ended
            else -> null
        } ?: return

        if (lastMetadata?.id == metadata.id && lastAction == action) return
        send(action, metadata, elapsedTime(metadata))
    }

    fun updatePlayable(metadata: PlayableMetadata) {
        if (lastMetadata?.id != metadata.id || lastAction != PlayDataAction.Started) return

        val elapsedTime = elapsedTime(metadata)
        val interval = remoteConfigService.getCurrentConfig().rmsConfig.playDataHeartbeatIntervalSeconds
        if (elapsedTime - lastElapsedTime >= interval) {
            send(PlayDataAction.Heartbeat, metadata, elapsedTime)
        }
    }

    private fun elapsedTime(metadata: PlayableMetadata): Int {
        val positionType = if (metadata.isLive) PositionType.LIVE_PLAY_HEAD else PositionType.ON_DEMAND
        return playbackPositionService.getPosition(metadata.id, positionType)?.position ?: 0
    }

    private fun send(action: PlayDataAction, metadata: PlayableMetadata, elapsedTime: Int) {
        playbackDataService.postPlayDataToRMS(PendulumLivePlayData(
                action = action.statsAction,
                elapsedTime = elapsedTime,
                resourceType = metadata.playableType.resourceType,
                playMode = null,
                pid = metadata.id.pidString,
                vpid = metadata.id.vpid.stringValue
        ))
        lastElapsedTime = elapsedTime
        if (action != PlayDataAction.Heartbeat) {
            lastAction = action
            lastMetadata = metadata
        }
    }
}
