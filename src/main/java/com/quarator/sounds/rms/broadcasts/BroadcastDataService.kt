/*
 * Broadcast boundaries are pushed to listeners through boundaryEvents, while the current, live and
 * playback-time broadcasts are read on demand.
 */
package com.quarator.sounds.rms.broadcasts

import com.quarator.sounds.util.Observable

/**
 * The broadcasts of the live service being played.
 */
interface BroadcastDataService {
    val boundaryEvents: Observable<BroadcastBoundaryEvent>
    val currentBroadcast: BroadcastMetadata?
    val liveBroadcast: BroadcastMetadata?
    fun findBroadcastAtPlaybackTime(): BroadcastMetadata?
    fun refreshBroadcastsIfExpired()
    fun updatePlayableMetadata()
}
