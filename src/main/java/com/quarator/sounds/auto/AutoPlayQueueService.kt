package com.quarator.sounds.auto

import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.downloads.Download
import com.quarator.sounds.downloads.PlayableMetadataAdapter
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.playqueue.PlayQueueService
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.rms.displayable.PlayableDefinition

class AutoPlayQueueService(private val playQueueService: PlayQueueService,
                           playbackPositionService: PlaybackPositionService,
                           remoteConfigService: RemoteConfigService,
                           private val downloadToPlayableMetadataAdapter: PlayableMetadataAdapter = PlayableMetadataAdapter(),
                           private val playableDefinitionToPlayableMetadataAdapter: MetadataSource = MetadataSource(playbackPositionService, remoteConfigService)) {

    fun startPlaybackFrom(startFromItem: PlayableMetadata) {
        playQueueService.playFromItem(startFromItem) {}
    }

    /**
     * Download and PlayableDefinition items are each converted through their own adapter.
     */
    fun setPlayQueueItems(items: List<*>) {
        playQueueService.setPlayables(items.map {
            when (it) {
                is Download -> downloadToPlayableMetadataAdapter.adapt(it.playable)
                is PlayableDefinition -> playableDefinitionToPlayableMetadataAdapter.adapt(it)
                else -> return
            }
        })
    }
}
