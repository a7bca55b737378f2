/*
 * Converts items to PlayableMetadata and passes them to the legacy play-queue launcher, either to
 * play from one item or to start a queue from a list. Downloads and playable definitions each have
 * their own mapper; the download mapper defaults to a new instance.
 */
package app.automotive.browser

import app.download.PlayableMetadataMapper
import app.legacy.playqueue.LegacyPlayQueueLauncher
import app.nowplaying3.PlayableDefinitionMapper
import app.playback8.DownloadAsset
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.rms.displayable.PlayableDefinition

class PlayQueueService(private val playQueueInitialisationService: LegacyPlayQueueLauncher,
                       private val playableDefinitionToPlayableMetadataAdapter: PlayableDefinitionMapper,
                       private val downloadToPlayableMetadataAdapter: PlayableMetadataMapper = PlayableMetadataMapper()) {

    fun playFrom(startFromItem: PlayableMetadata) {
        playQueueInitialisationService.playItem(startFromItem)
    }

    /**
     * Maps items in order, and the first item that is neither a DownloadAsset nor a
     * PlayableDefinition returns from enqueueItems itself (a non-local return from the inline
     * map). Example: [definition, download, 5] maps two items, then returns without starting a
     * queue. An empty list starts a queue with no items.
     */
    fun enqueueItems(items: List<Any>) {
        val metadata = items.map {
            when (it) {
                is DownloadAsset -> downloadToPlayableMetadataAdapter.toPlayableMetadata(it.downloadMetadata)
                is PlayableDefinition -> playableDefinitionToPlayableMetadataAdapter.map(it)
                // An unsupported item leaves the play queue untouched
                else -> return
            }
        }
        playQueueInitialisationService.startPlayQueue(metadata)
    }
}
