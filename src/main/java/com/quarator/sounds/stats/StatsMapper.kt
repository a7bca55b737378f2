/*
 * Converts playback, metadata and download models into stats models through top-level functions
 * and three nested mapper objects. ContainerContextMapper builds on toStatsContainerId and
 * toStatsContainerType: the parent container's id is copied across, and its type is worked out by
 * parsing the parent's URN with ContainerMetadata.fromUrn. No function here keeps state, so each
 * result depends only on its arguments.
 */
package com.quarator.sounds.stats

import com.quarator.sounds.downloads.metadata.DownloadMetadata
import com.quarator.sounds.playback.metadata.ContainerMetadata
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.PlayableMetadataType
import com.quarator.sounds.playback.ContainerId as PlaybackContainerId
import com.quarator.sounds.metadata.model.ContainerId as MetadataContainerId
import com.quarator.sounds.playback.PlayableId as PlaybackPlayableId
import com.quarator.sounds.playback.metadata.ContainerType as MetadataContainerType

/**
 * Maps the playback metadata models to the stats models.
 */
object StatsMapper {

    /**
     * Both overloads copy containerId and containerUrn field by field; the import aliases tell
     * apart the playback and metadata ContainerId types, which share a simple name.
     */
    fun toStatsContainerId(containerId: PlaybackContainerId) = ContainerId(containerId.containerId, containerId.containerUrn)

    fun toStatsContainerId(containerId: MetadataContainerId) = ContainerId(containerId.containerId, containerId.containerUrn)

    /**
     * One-to-one mapping with no else, so every new container type must be added here.
     */
    fun toStatsContainerType(containerType: MetadataContainerType) = when (containerType) {
        MetadataContainerType.SERIES -> ContainerType.SERIES
        MetadataContainerType.BRAND -> ContainerType.BRAND
        MetadataContainerType.COLLECTION -> ContainerType.COLLECTION
        MetadataContainerType.CATEGORY -> ContainerType.CATEGORY
        MetadataContainerType.TAG -> ContainerType.TAG
        MetadataContainerType.PODCASTS -> ContainerType.PODCASTS
    }

    object ProgrammeIdMapper {
        /**
         * The vpid is rewrapped from its string value into the stats Vpid, and pidString becomes
         * the second field.
         */
        fun map(id: PlaybackPlayableId) = PlayableId(Vpid(id.vpid.stringValue), id.pidString)
    }

    object ProgrammeTypeMapper {
        /**
         * Clips and episodes both count as on demand, and only LIVE is live.
         */
        fun map(type: PlayableMetadataType): ProgrammeTypeForStats = when (type) {
            PlayableMetadataType.LIVE -> ProgrammeTypeForStats.LIVE
            PlayableMetadataType.EPISODE -> ProgrammeTypeForStats.ON_DEMAND
            PlayableMetadataType.CLIP -> ProgrammeTypeForStats.ON_DEMAND
        }
    }

    object ContainerContextMapper {
        /**
         * Null only when the playable has no parent container; a missing station still gives a
         * context, with a null station id.
         */
        fun map(metadata: PlayableMetadata): ContainerContext? =
            metadata.parentContainerId?.let { fromParent(it, metadata.stationId?.id) }

        /**
         * Same rule as for playables: null for downloads without a parent container.
         */
        fun map(metadata: DownloadMetadata): ContainerContext? =
            metadata.parentContainerId?.let { fromParent(it, metadata.stationId?.id) }

        /**
         * Used by both map overloads; the container type comes from parsing the URN, not from any
         * stored type field.
         */
        private fun fromParent(parentContainerId: PlaybackContainerId, stationId: String?) = ContainerContext(
            toStatsContainerId(parentContainerId),
            toStatsContainerType(ContainerMetadata.fromUrn(parentContainerId.containerUrn)),
            stationId
        )
    }
}
