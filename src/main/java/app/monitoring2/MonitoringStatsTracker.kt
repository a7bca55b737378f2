/*
 * Turns StatsReporter callbacks into ResultState monitoring events and hands each one to the
 * shared MonitoringService, which decides on every call whether to send it. The tracker holds no
 * state of its own beyond the service and an error mapper. Each callback builds at most one event
 * and never sends anything directly. FetchError conversion is left to ErrorMapper.
 */
package app.monitoring2

import app.error.ResultState
import app.tallara.FetchError
import app.tallara.SoundsDownloadException
import app.stats2.StatsReporter
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.DownloadType
import com.quarator.sounds.statscore.model.NetworkType
import com.quarator.sounds.statscore.model.StatsContext
import com.quarator.sounds.statscore.model.Vpid
import result.Result2
import errors.mapping.ErrorMapper

/**
 * ErrorMapper is used by default, and a different mapper can be passed through the constructor.
 */
class MonitoringStatsTracker(
    private val monitoringService: MonitoringService,
    private val dataErrorToMonitoringEventAdapter: ErrorMapper = ErrorMapper
) : StatsReporter {

    override fun reportInitialisation(initialisationOutcome: Result2<Unit, Exception>) {
        monitoringService.send(
            when (initialisationOutcome) {
                is Result2.Success -> ResultState.GeneralError.Unexpected
                is Result2.Failure -> ResultState.GeneralError.MessageError(initialisationOutcome.cause.message)
            }
        )
    }

    /**
     * The mapper picks the ResultState variant for each fetch error.
     */
    override fun reportError(error: FetchError) {
        val event = dataErrorToMonitoringEventAdapter.mapDataError(error)
        monitoringService.send(event)
    }

    /**
     * The exception may be null and is passed into the event unchanged.
     */
    override fun reportDownloadFailed(downloadType: DownloadType, vpid: Vpid, networkType: NetworkType, soundsDownloadException: SoundsDownloadException?) {
        monitoringService.send(ResultState.DownloadState.Errored(downloadType, vpid, networkType, soundsDownloadException))
    }

    override fun reportClick(click: Click, statsContext: StatsContext) {
        // Only these six playback-start clicks send an event, and any other click is dropped
        // silently.
        when (click) {
            Click.PLAY_START, Click.PLAY_RESUME, Click.PLAY_LIVE_EDGE, Click.SELECT_FROM_DIAL, Click.QUICK_PLAY, Click.AUTO_PLAY -> monitoringService.send(ResultState.NotFound)
            else -> {}
        }
    }

    override fun reportHeartbeat() {
        monitoringService.send(ResultState.Heartbeat)
    }

    /**
     * The message and vpid are both nullable and are forwarded as given.
     */
    override fun reportPlaybackError(errorMessage: String?, vpid: Vpid?) {
        monitoringService.send(ResultState.PlaybackError(errorMessage, vpid))
    }

    override fun reportDownloadStarted(downloadType: DownloadType, vpid: Vpid, networkType: NetworkType) {
        monitoringService.send(ResultState.DownloadState.Started(downloadType, vpid, networkType))
    }

    override fun reportDownloadCompleted(downloadType: DownloadType, vpid: Vpid, networkType: NetworkType) {
        monitoringService.send(ResultState.DownloadState.Completed(downloadType, vpid, networkType))
    }

    /**
     * This uses an expression body, so it returns whatever send returns.
     */
    override fun flush() = monitoringService.send(ResultState.Cancelled)

}
