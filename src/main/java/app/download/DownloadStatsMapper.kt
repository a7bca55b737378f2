/*
 * Builds a stats context for a downloaded item. It derives the programme id from the item's vpid
 * and its metadata pid, marks the programme as on-demand with its station id, and takes the
 * container context from the caller or else from the download metadata.
 */
package app.download

import app.playback8.DownloadAsset
import app.renmeto.downloadContainerContext
import app.renmeto.toPlayableId
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.ProgrammeTypeForStats
import com.quarator.sounds.statscore.model.StatsContext

class DownloadStatsMapper {
    private var journeyOrigin: JourneyOrigin? = null

    fun buildStatsContext(
        soundsDownloadItem: DownloadAsset,
        journeyCurrentState: JourneyCurrentState,
        containerContext: ContainerContext? = null,
    ): StatsContext {
        // Pairs the vpid with the metadata's pid string, then converts that pair into the stats
        // playable id.
        val playableId = PlayableId(soundsDownloadItem.vpid, soundsDownloadItem.downloadMetadata.id.pidString).toPlayableId()

        val programmeContext = ProgrammeContext(
            programmeId = playableId,
            type = ProgrammeTypeForStats.ON_DEMAND,
            stationId = soundsDownloadItem.downloadMetadata.stationId?.id
        )

        return StatsContext(
            journeyCurrentState = journeyCurrentState,
            journeyOrigin = journeyOrigin,
            programmeContext = programmeContext,
            containerContext = containerContext ?: soundsDownloadItem.downloadMetadata.downloadContainerContext(),
        )
    }
}
