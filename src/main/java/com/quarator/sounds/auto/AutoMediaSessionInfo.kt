package com.quarator.sounds.auto

import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.metadata.PlayableMetadata

/**
 * The playable an in-car media session item stands for.
 */
data class AutoMediaSessionInfo(
    val playableId: PlayableId,
    val playableMetadata: PlayableMetadata
)
