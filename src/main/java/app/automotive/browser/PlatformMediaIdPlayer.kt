/*
 * Starts in-car playback from a platform media id. The id is parsed into a ContainerItemId, and
 * its item type picks an asynchronous lookup: on demand by urn, live by vpid, or a download by
 * pid. Each successful lookup yields PlayableMetadata for startPlayback; on-demand and live
 * results are first mapped from a PlayableDefinition. Failed lookups, other item types and null
 * ids for on-demand or live produce no playback and no error report.
 */
package app.automotive.browser

import android.os.Bundle
import app.browse.DownloadItemsProvider
import app.browse.menu.ContainerItemId
import app.browse.menu.ItemType
import app.nowplaying3.PlayableDefinitionMapper
import app.playables.AllStationsPlayableFinder
import app.playables.OnDemandPlayableRepository
import app.playback5.PlaybackController
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess

class PlatformMediaIdPlayer(
    private val onDemandPlayableService: OnDemandPlayableRepository,
    private val livePlayableService: AllStationsPlayableFinder,
    private val downloadItemsProvider: DownloadItemsProvider,
    private val playbackService: PlaybackController,
    private val playQueueService: PlayQueueService,
    private val playableDefinitionToPlayableMetadataAdapter: PlayableDefinitionMapper
) : MediaIdPlayer {
    /**
     * The extras bundle is ignored; only the parsed item type and unique id decide what plays.
     */
    override fun playMediaId(platformMediaId: String, extras: Bundle?) {
        val containerItemId = ContainerItemId.parse(platformMediaId)
        when (containerItemId.itemType) {
            // On-demand and live playback require a unique id, so a null id does nothing, while
            // the download branch passes the whole id on without checking.
            ItemType.PLAYABLE_ITEM -> containerItemId.uniqueId?.let { playOnDemandItem(it) }
            ItemType.PLAYABLE_ITEM_LIVE -> containerItemId.uniqueId?.let { playLiveItem(it) }
            ItemType.PLAYABLE_DOWNLOAD -> playDownloadItem(containerItemId)
            else -> Unit
        }

    }

    private fun playDownloadItem(menuId: ContainerItemId) {
        // The unique id is passed unchecked here, unlike the on-demand and live branches.
        downloadItemsProvider.loadPlayableMetadataByPid(menuId.uniqueId) {
            when (it) {
                is LegacySuccess -> startPlayback(it.payload)
                is LegacyFailure -> Unit
            }
        }
    }

    /**
     * The play queue starts from this item before playback is requested. Playback starts on load,
     * live from the live edge, in an IN_CAR page context, and is not a play queue interaction.
     */
    private fun startPlayback(playableMetadata: PlayableMetadata) {
        playQueueService.playFrom(playableMetadata)
        val playRequest =
            playbackService.buildPlayRequest(playableMetadata, alwaysPlayLiveFromLiveEdge = true)
        playbackService.playMetadata(
            playRequest,
            StatsContext(
                JourneyCurrentState(page = Page(type = PageType.IN_CAR))
            ),
            playableMetadata,
            playOnLoad = true,
            shouldShowStoredPositionDuringLoad = true,
            isPlayQueueInteraction = false
        )
    }

    private fun playOnDemandItem(pid: String) {
        // Looks up an on-demand playable using the pid as its urn; on success, the definition is
        // converted through toMetadata before playback.
        onDemandPlayableService.fetchPlayableByUrn(
            pid,
            null
        ) {
            when (it) {
                is LegacySuccess -> startPlayback(it.payload.toMetadata())
                is LegacyFailure -> Unit
            }
        }
    }

    private fun playLiveItem(pid: String) {
        // Looks up a live playable using the pid as its vpid; on success, it converts and plays in
        // the same way as on-demand items.
        livePlayableService.findPlayableByVpid(pid, null) {
            when (it) {
                is LegacySuccess -> startPlayback(it.payload.toMetadata())
                is LegacyFailure -> Unit
            }
        }
    }

    /**
     * On-demand and live items share the one injected mapper, so both get the same
     * definition-to-metadata conversion.
     */
    private fun PlayableDefinition.toMetadata(): PlayableMetadata {
        return playableDefinitionToPlayableMetadataAdapter.map(this)
    }
}
