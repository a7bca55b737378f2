/*
 * Turns a play request into a statistics listener. It picks a consumption mode and identifier for
 * a fresh SoundsMediaBuilder, copies optional context fields onto it, and then passes the finished
 * Media to the injected provider function. The builder factory defaults to the real constructor
 * but can be swapped.
 */
package media.statistics

import app.model.ConsumptionMode
import app.playback10.MediaContext2
import app.playback10.PlaybackRequest
import app.playback11.PlayRequestProvider
import analytics.Media
import player.events.PlayerEventListener

class PlaybackStatisticsFactory(
    private val createEchoAVStatisticsProvider: (Media) -> PlayerEventListener,
    private val createSoundsMediaBuilder: (ConsumptionMode) -> SoundsMediaBuilder = {
        SoundsMediaBuilder(it)
    }
) : PlayRequestProvider {

    private fun createSoundsMediaBuilder(
        isDownload: Boolean,
        playbackRequest: PlaybackRequest,
    ) : SoundsMediaBuilder =
        when {
            // Download is checked before isLive, so a live request flagged as a download still
            // gets DOWNLOAD mode and setPid, not setLivePid.
            isDownload -> createSoundsMediaBuilder(ConsumptionMode.DOWNLOAD)
                .apply { setPid(playbackRequest.playableId.pid.value) }

            playbackRequest.isLive -> createSoundsMediaBuilder(ConsumptionMode.LIVE)
                .apply { setLivePid(playbackRequest.playableId.pid.value) }

            else -> createSoundsMediaBuilder(ConsumptionMode.ON_DEMAND)
                .apply { setPid(playbackRequest.playableId.pid.value) }
        }

    override fun createPlayRequest(
        playbackRequest: PlaybackRequest,
        isDownload: Boolean,
        mediaContext: MediaContext2?
    ): PlayerEventListener = createSoundsMediaBuilder(isDownload, playbackRequest)
        .apply {
            // With no media context, only the mode and pid are set, and setSoundsMode is skipped
            // too.
            mediaContext?.let {
                setVpid(it.versionId)
                it.containerId?.let { containerId -> setPlaylist(containerId) }
                setSoundsMode()
                it.stationId?.let { stationId -> setStationId(stationId) }
                it.duration?.let { duration -> setDurationSeconds(duration.toLong()) }
            }
        }
        .run { createEchoAVStatisticsProvider(getMediaRequest()) }
}
