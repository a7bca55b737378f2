package com.quarator.sounds.deeplink

import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.metadata.StationId

/**
 * Where a deep link path leads: a container page, a live station, or a playable to play.
 */
sealed class DeepLinkTarget {
    data class ContainerTarget(val containerId: ContainerId) : DeepLinkTarget()
    data class StationTarget(val stationId: StationId) : DeepLinkTarget()
    data class PlayTarget(val playableId: String) : DeepLinkTarget()
}
