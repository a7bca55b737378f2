package com.quarator.sounds.playback.metadata

/**
 * A playback position reported by a PlaybackInfoProvider, in seconds. programmeStartSeconds is the
 * start of the programme on the same clock as positionSeconds: 0 for on-demand items, the
 * broadcast start for live ones.
 */
data class PlaybackInfoChangeEvent(
    val positionSeconds: Int,
    val durationSeconds: Int,
    val programmeStartSeconds: Int?
)
