package com.quarator.sounds.rms.broadcasts

/**
 * The broadcast at the playback time and that time, all in seconds; programmeStartSeconds and
 * positionSeconds are on the wall clock.
 */
data class BroadcastBoundaryEvent(
    val programmeStartSeconds: Int,
    val durationSeconds: Int,
    val positionSeconds: Int
)
