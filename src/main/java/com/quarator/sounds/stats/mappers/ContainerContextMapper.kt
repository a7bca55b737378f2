package com.quarator.sounds.stats.mappers

import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.metadata.ContainerMetadata
import com.quarator.sounds.playback.metadata.EpisodeDetailMetadata
import com.quarator.sounds.stats.ContainerContext
import com.quarator.sounds.stats.StatsMapper

/**
 * The container context of an episode detail page: its parent container, typed from the
 * container's URN, with the episode's station, as StatsMapper builds it for a playable. Null
 * without a parent container.
 */
object ContainerContextMapper {

    fun fromEpisodeMetadata(metadata: EpisodeDetailMetadata): ContainerContext? =
        metadata.parentContainerId?.let { parent ->
            val containerId = ContainerId(parent.containerId, parent.containerUrn)
            ContainerContext(
                StatsMapper.toStatsContainerId(containerId),
                StatsMapper.toStatsContainerType(ContainerMetadata.fromUrn(containerId.containerUrn)),
                metadata.stationId?.id
            )
        }
}
