/*
 * Fans app and playback events out to every registered StatsReporter, but only while the stats
 * preference service reports it is ready. Page-view contexts are pushed onto a PageHistory, and
 * click, drag, scroll, result and download-status events get that history's previous page attached
 * before dispatch. Trackers are registered through addTracker. Events that arrive while the gate
 * is closed are dropped, not queued. Lifecycle calls reset trackers on app start and flush them on
 * app stop.
 */
package app.playqueue7

import app.device.NetworkType2
import app.download.DownloadManagerErrorMapper
import app.notifications.storage.ShareStatsPreferences
import app.playback.model.PlaybackError
import app.stats2.DarkModeImpression
import app.stats2.PageHistory
import app.stats2.StatsReporter
import app.renmeto.ReportableExceptionMapper
import app.renmeto.toDownloadType
import app.renmeto.toErrorInfo
import app.renmeto.toNetworkType
import app.renmeto.toVpid
import com.quarator.sounds.downloads.DownloadType
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.statscore.AutoEvent
import com.quarator.sounds.statscore.CastEvent
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.DownloadStatus
import com.quarator.sounds.statscore.Drag
import com.quarator.sounds.statscore.FontSize
import com.quarator.sounds.statscore.LoginType
import com.quarator.sounds.statscore.NotificationOSPermissionDialogImpression
import com.quarator.sounds.statscore.NotificationsSettingImpression
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.ResultEvent
import com.quarator.sounds.statscore.ScreenReaderStatus
import com.quarator.sounds.statscore.Scroll
import com.quarator.sounds.statscore.SharedItemType
import com.quarator.sounds.statscore.model.PlayableId
import com.quarator.sounds.statscore.model.StatsContext
import result.Result2

/**
 * Each dispatcher gets its own empty PageHistory unless one is passed in, so history is not shared
 * between dispatchers by default.
 */
class StatsDispatcher(
    private val statsPreferenceService: ShareStatsPreferences,
    private val statsHistoryService: PageHistory = PageHistory()
) {
    /**
     * A read-only list that addTracker swaps for a new one, so a forEach already running keeps
     * iterating the list it started with. Trackers receive events in the order they were added.
     */
    private var trackers: List<StatsReporter> = emptyList()

    /**
     * The readiness check runs on every call. When it fails, the action is skipped outright, with
     * nothing stored to replay later.
     */
    private fun runIfEnabled(action: () -> Unit) {
        if (statsPreferenceService.isReady()) {
            action()
        }
    }

    // Attaches the previous page from the history, if there is one
    private fun withPreviousPage(context: StatsContext): StatsContext {
        // The context comes back unchanged when there is no previous entry, or when that entry's
        // journey state or page is null.
        val statsContext = statsHistoryService.getPrevious()
            ?.journeyCurrentState
            ?.page
            ?.let {
                context.copyWithPreviousPage(it)
            }
        return statsContext ?: context
    }

    fun onAppStarted() {
        runIfEnabled {
            // Resets every tracker, but only if the gate is open at start-up. A tracker added
            // after this call is never reset here.
            trackers.forEach { it.reset() }
        }
    }

    fun onStatsContextChanged(statsContext: StatsContext) {
        // The push happens before the gate, so history stays complete even while reporting is
        // disabled. Pushing before withPreviousPage also means the lookup sees history that
        // already holds this context.
        statsHistoryService.push(statsContext)
        val newContext = withPreviousPage(statsContext)
        runIfEnabled {
            trackers.forEach { it.reportOnboarding(newContext) }
        }
    }

    fun onDownloadFinished(
        downloadType: DownloadType,
        vpid: Vpid,
        networkType: NetworkType2,
        exception: DownloadManagerErrorMapper.SoundsDownloadException?
    ) = runIfEnabled {
        // Although the method is named for finishing, it always reports a failure. A null
        // exception is passed through as null error info instead of being skipped.
        trackers.forEach {
            it.reportDownloadFailed(
                downloadType.toDownloadType(),
                vpid.toVpid(),
                networkType.toNetworkType(),
                exception?.toErrorInfo()
            )
        }
    }

    fun onDownloadCompleted(downloadType: DownloadType, vpid: Vpid, networkType: NetworkType2) =
        runIfEnabled {
            trackers.forEach {
                it.reportDownloadCompleted(
                    downloadType.toDownloadType(),
                    vpid.toVpid(),
                    networkType.toNetworkType()
                )
            }
        }

    fun onLoginTypeSelected(loginType: LoginType) = runIfEnabled {
        trackers.forEach {
            it.reportLogin(loginType)
        }
    }

    fun onOverlayDismissed(pageTypeWhenDismissed: PageType) {
        // The history is popped only when the dismissed overlay's page type matches the current
        // entry's page type. For example, dismissing a PLAYER overlay while the current page is a
        // HOME page changes nothing.
        if (pageTypeWhenDismissed == statsHistoryService.getCurrent()?.journeyCurrentState?.page?.type) {
            statsHistoryService.pop()
            statsHistoryService.getCurrent()?.run {
                // Re-entering onStatsContextChanged pushes the now-current context back onto the
                // history and reports it to trackers, with its own previous page attached.
                onStatsContextChanged(this)
            }
        }
    }

    fun onDownloadStarted(downloadType: DownloadType, vpid: Vpid, networkType: NetworkType2) =
        runIfEnabled {
            trackers.forEach {
                it.reportDownloadStarted(
                    downloadType.toDownloadType(),
                    vpid.toVpid(),
                    networkType.toNetworkType()
                )
            }
        }

    fun onResultReported(outcome: Result2<Unit, Exception>) {
        runIfEnabled {
            trackers.forEach {
                it.reportInitialisation(outcome)
            }
        }
    }

    fun onAppForegrounded(statsContext: StatsContext) = runIfEnabled {
        trackers.forEach { it.reportSettings(statsContext) }
    }

    fun onPermissionDialogImpression(
        notificationPrePermissionTakeOverImpression: NotificationOSPermissionDialogImpression,
        statsContext: StatsContext
    ) {
        runIfEnabled {
            trackers.forEach { it.reportPermissionDialog(notificationPrePermissionTakeOverImpression, statsContext) }
        }
    }

    fun addTracker(statsTracker: StatsReporter) {
        // Duplicates are not filtered, so a tracker added twice gets every event twice.
        trackers = trackers.plus(statsTracker)
    }

    fun reportException(exception: Exception) {
        return runIfEnabled {
            trackers.forEach {
                // A new mapper is built for each tracker. When the mapper returns null, that
                // tracker's reportError is not called.
                ReportableExceptionMapper()
                    .map(exception)
                    ?.run { it.reportError(this) }
            }
        }
    }

    fun onSessionStarted(statsContext: StatsContext) = runIfEnabled {
        trackers.forEach {
            it.reportAppOpen(statsContext)
        }
    }

    fun onFontSizeChanged(fontSize: FontSize, statsContext: StatsContext) = runIfEnabled {
        trackers.forEach {
            it.reportFontSize(fontSize, statsContext)
        }
    }

    fun onModuleViewed(moduleId: String, statsContext: StatsContext) = runIfEnabled {
        trackers.forEach {
            it.reportModuleViewAll(moduleId, statsContext)
        }
    }

    fun onNotificationsSettingImpression(
        impression: NotificationsSettingImpression,
        statsContext: StatsContext,
        settingName: String? = null
    ) = runIfEnabled {
        trackers.forEach {
            it.reportNotificationSetting(
                impression,
                settingName,
                statsContext
            )
        }
    }

    fun onPageViewed(statsContext: StatsContext) = runIfEnabled {
        trackers.forEach {
            it.reportBrowse(statsContext)
        }
    }

    fun onDarkModeImpression(darkModeImpressionEvent: DarkModeImpression, statsContext: StatsContext) =
        runIfEnabled {
            trackers.forEach {
                it.reportDarkMode(darkModeImpressionEvent, statsContext)
            }
        }

    fun onResultEvent(result: ResultEvent, statsContext: StatsContext) {
        // The previous page is looked up before the gate and only once, so every tracker gets the
        // same enriched context.
        withPreviousPage(statsContext).run {
            runIfEnabled {
                trackers.forEach { it.reportResult(result, this) }
            }
        }
    }

    fun onAutoEvent(autoEvent: AutoEvent, statsContext: StatsContext) =
        runIfEnabled {
            trackers.forEach { it.reportAutoEvent(autoEvent, statsContext) }
        }

    fun onCastEvent(castEvent: CastEvent, statsContext: StatsContext) {
        runIfEnabled {
            trackers.forEach { it.reportCast(castEvent, statsContext) }
        }
    }

    /**
     * Flushing happens only if the gate is open when the app stops. Anything a tracker has
     * buffered stays in that tracker otherwise.
     */
    fun onAppStopped() = runIfEnabled {
        trackers.forEach { it.flush() }
    }

    fun onSharedItem(sharedItemType: SharedItemType, statsContext: StatsContext) = runIfEnabled {
        trackers.forEach {
            it.reportShare(sharedItemType, statsContext)
        }
    }

    fun onScroll(scroll: Scroll, statsContext: StatsContext) {
        withPreviousPage(statsContext).run {
            runIfEnabled {
                trackers.forEach { it.reportScroll(scroll, this) }
            }
        }
    }

    fun setPlaybackProviders(
        positionInMillisProvider: () -> Long,
        liveEdgeProvider: () -> Long
    ) {
        // This call is not gated. Only trackers registered at this moment receive the providers,
        // so trackers added later never get them unless this method is called again.
        trackers.forEach { it.reportPlaybackPosition(positionInMillisProvider, liveEdgeProvider) }
    }

    fun onPageExit(statsContext: StatsContext) = runIfEnabled {
        trackers.forEach { it.reportPageLoad(statsContext) }
    }

    fun onScreenReaderStatusChanged(screenReaderStatus: ScreenReaderStatus, statsContext: StatsContext) =
        runIfEnabled {
            trackers.forEach {
                it.reportScreenReader(screenReaderStatus, statsContext)
            }
        }

    fun onPlaybackProgress(context: StatsContext?, isUserInitiated: Boolean, bufferTimeMillis: Int) =
        runIfEnabled {
            trackers.forEach {
                // The context may be null and is passed on as is. Note that this callback forwards
                // to reportPlaybackStart.
                it.reportPlaybackStart(context, isUserInitiated, bufferTimeMillis)
            }
        }

    fun onPageStarted(statsContext: StatsContext) {
        runIfEnabled {
            trackers.forEach { it.reportHome(statsContext) }
        }
    }

    fun onSessionEnded() {
        runIfEnabled {
            // Ending a session sends a heartbeat to each tracker instead of a dedicated end event.
            trackers.forEach { it.reportHeartbeat() }
        }
    }

    fun onErrorOccurred(error: PlaybackError, vpid: Vpid?) {
        runIfEnabled {
            // Only the error's message is forwarded. The vpid is converted only when it is present
            // and is null otherwise.
            trackers.forEach { it.reportPlaybackError(error.message, vpid?.toVpid()) }
        }
    }

    fun onClick(click: Click, statsContext: StatsContext) {
        withPreviousPage(statsContext).run {
            runIfEnabled {
                trackers.forEach { it.reportClick(click, this) }
            }
        }
    }

    fun onDrag(drag: Drag, statsContext: StatsContext) {
        withPreviousPage(statsContext).run {
            runIfEnabled {
                trackers.forEach { it.reportDrag(drag, this) }
            }
        }
    }

    fun onPlayableStarted(
        playableId: PlayableId,
        positionInMilliseconds: Int,
        durationInMilliseconds: Int,
        isSeekable: Boolean
    ) {
        runIfEnabled {
            trackers.forEach {
                // This forwards to reportPlaybackProgress with raw millisecond values, and no
                // check is made that the position falls within the duration.
                it.reportPlaybackProgress(
                    playableId,
                    positionInMilliseconds,
                    durationInMilliseconds,
                    isSeekable
                )
            }
        }
    }

    fun onDownloadStatusChanged(downloadStatus: DownloadStatus, statsContext: StatsContext) {
        // Follows the same enrich-then-gate order as onClick, so the history lookup happens even
        // when nothing is reported.
        withPreviousPage(statsContext).run {
            runIfEnabled {
                trackers.forEach { it.reportDownloadStatus(downloadStatus, this) }
            }
        }
    }
}
