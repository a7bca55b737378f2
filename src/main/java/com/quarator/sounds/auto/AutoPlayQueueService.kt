/*
 * Feeds the play queue service for the auto menus: it converts a mixed list of downloads and
 * playable definitions into PlayableMetadata, and starts playback from a chosen item.
 */
package com.quarator.sounds.auto

import app.download.PlayableMetadataMapper
import app.playback8.DownloadAsset
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.playback.metadata.LegacyPlayableMetadataAdapter
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.playqueue.PlayQueueService
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.rms.displayable.PlayableDefinition

/**
 * Both converters default to new instances, and MetadataSource is built from the position and
 * remote config services, which this class uses for nothing else.
 */
class AutoPlayQueueService(private val playQueueService: PlayQueueService,
                           playbackPositionService: PlaybackPositionService,
                           remoteConfigService: RemoteConfigService,
                           private val downloadToPlayableMetadataAdapter: PlayableMetadataMapper = PlayableMetadataMapper(),
                           private val playableDefinitionToPlayableMetadataAdapter: MetadataSource = MetadataSource(playbackPositionService, remoteConfigService)) {

    fun startPlaybackFrom(startFromItem: PlayableMetadata) {
        // The completion callback is an empty lambda, so the outcome of starting playback is
        // ignored.
        playQueueService.playFromItem(startFromItem) {}
    }

    /**
     * DownloadAsset items go through the download mapper and then the legacy adapter, and
     * PlayableDefinition items go through MetadataSource. Any other element triggers a non-local
     * return from this function before the assignment, so the queue keeps its old contents even if
     * earlier items converted.
     */
    fun setPlayQueueItems(items: List<*>) {
        playQueueService.playables = items.map {
            when (it) {
                is DownloadAsset -> LegacyPlayableMetadataAdapter.fromLegacy(downloadToPlayableMetadataAdapter.toPlayableMetadata(it.downloadMetadata))
                is PlayableDefinition -> playableDefinitionToPlayableMetadataAdapter.toPlayableMetadata(it)
                else -> return
            }
        }
    }
}
