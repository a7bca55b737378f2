package app.playback8

import com.quarator.sounds.legacymetadata.Vpid

/**
 * Where playback of one version stands: its position and its duration, in whole seconds.
 */
data class PlayableWithPosition(
    val vpid: Vpid,
    val positionSeconds: Int,
    val durationSeconds: Int,
)
