package com.quarator.sounds.playback.position

import android.content.res.Resources
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.PlayableWithPosition
import com.quarator.sounds.playback.Vpid

/**
 * Stored and live playback positions, and listeners for the position of the playing item.
 */
interface PlaybackPositionService {
    fun isCompleted(playableId: PlayableId): Boolean
    fun getTimeRemainingText(playableId: PlayableId, resources: Resources): String?
    fun getTimeRemainingMinutes(playableId: PlayableId): Int?
    fun getPositionPercent(playableId: PlayableId, positionType: PositionType): Int?
    fun getPosition(playableId: PlayableId, positionType: PositionType): PlaybackPosition?

    /**
     * The minutes of the position getPosition reports, or null when it has none.
     */
    fun getPositionMinutes(playableId: PlayableId, positionType: PositionType): Int? =
        getPosition(playableId, positionType)?.positionMinutes
    fun removeListener(listener: (PlayableWithPosition) -> Unit)
    fun addListener(listener: (PlayableWithPosition) -> Unit)
    fun addVpidListener(vpid: Vpid, listener: (PlayableWithPosition) -> Unit)
    fun removeVpidListener(vpid: Vpid, listener: (PlayableWithPosition) -> Unit)
    fun refreshCurrentPosition()
    fun getPositionsSince(since: Long): List<PlaybackPosition>
    fun savePosition(playableId: PlayableId, position: Int, duration: Int, isLive: Boolean, liveSeconds: Int?)
}
