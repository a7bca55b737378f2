package com.quarator.sounds.downloads

import app.playback8.DownloadAsset
import com.quarator.sounds.stats.ContainerContext
import com.quarator.sounds.stats.Dialog
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.PlayableId
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.stats.ProgrammeTypeForStats
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.stats.Vpid

/**
 * Builds the stats context of a download for the older screens, in the stats types they send, as
 * app.download.DownloadStatsMapper does for the newer ones: the programme is the download's vpid
 * with the pid from its metadata, played on demand, with its station.
 */
class DownloadSettings {
    private var journeyOrigin: JourneyOrigin? = null

    fun setJourneyOrigin(journeyOrigin: JourneyOrigin?) {
        this.journeyOrigin = journeyOrigin
    }

    fun createStatsContext(
        download: DownloadAsset,
        journeyCurrentState: JourneyCurrentState,
        containerContext: ContainerContext? = null
    ): StatsContext {
        val programmeContext = ProgrammeContext(
            programmeId = PlayableId(Vpid(download.vpid.stringValue), download.downloadMetadata.id.pidString),
            type = ProgrammeTypeForStats.ON_DEMAND,
            stationId = download.downloadMetadata.stationId?.id
        )
        return StatsContext(
            journeyCurrentState = journeyCurrentState,
            journeyOrigin = journeyOrigin,
            programmeContext = programmeContext,
            containerContext = containerContext
        )
    }

    /**
     * The download dialog that opens for a download in the given state; none for an episode that
     * cannot be downloaded.
     */
    fun getDialog(downloadState: DownloadState): Dialog? = when (downloadState) {
        DownloadState.Queued, DownloadState.Downloading -> Dialog.DOWNLOAD_IN_PROGRESS
        DownloadState.Errored -> Dialog.DOWNLOAD_FAIL
        DownloadState.Downloaded -> Dialog.DOWNLOAD_DOWNLOADED
        DownloadState.NotDownloaded -> Dialog.DOWNLOAD_NOT_DOWNLOADED
        DownloadState.NotDownloadable -> null
    }
}
