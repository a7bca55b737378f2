/*
 * Sends analytics events to every registered StatsTracker, but only while the share-stats
 * preference reports ready; otherwise events are dropped. Page views are saved into a history
 * service. Most page-scoped UI events first get the page of the history's last context attached as
 * their previous page. App types such as download type, vpid, network type, download exceptions
 * and throwables are converted by mapper objects before trackers see them. Trackers must be
 * registered through addTracker before events are sent, since the tracker list starts empty and
 * events sent before then reach no one.
 */
package com.quarator.sounds.stats

import app.download.DownloadManagerErrorMapper
import app.notifications.storage.ShareStatsPreferences
import com.quarator.sounds.playback.PlaybackError
import com.quarator.sounds.stats.mapping.DownloadTypeMapper
import com.quarator.sounds.stats.mapping.ErrorMapper
import com.quarator.sounds.stats.mapping.ExceptionMapper
import com.quarator.sounds.stats.mapping.NetworkTypeMapper
import com.quarator.sounds.stats.mapping.VpidMapper
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2 as Result
import com.quarator.sounds.util.Success

/**
 * When no history service is passed in, each instance gets its own new StatsHistoryService, so
 * history is not shared with other instances.
 */
class StatsBroadcastService(
    private val statsPreferenceService: ShareStatsPreferences,
    private val statsHistoryService: StatsHistoryService = StatsHistoryService()
) {
    /**
     * addTracker swaps this for a new list rather than changing it. A forEach that is already
     * running keeps iterating the list it started with.
     */
    private var trackers = listOf<StatsTracker>()

    /**
     * The preference is checked on every call, not cached, so turning sharing on or off applies to
     * the next event. Any work done before this gate still runs when sharing is off.
     */
    private fun runIfEnabled(block: () -> Unit) {
        if (statsPreferenceService.isReady()) {
            block()
        }
    }

    // Attaches the page of the last recorded context as the previous page, if there is one.
    private fun withPreviousPage(statsContext: StatsContext): StatsContext {
        // When there is no last context, or its journey state or page is null, the incoming
        // context is returned unchanged.
        val lastContext = statsHistoryService.lastContext()
        return lastContext?.journeyCurrentState?.page?.let {
            statsContext.copyWithPreviousPage(it)
        } ?: statsContext
    }

    /**
     * A new ErrorMapper is built and map is called once per tracker. A tracker is skipped whenever
     * map returns null for it.
     */
    fun trackError(error: Throwable) {
        runIfEnabled {
            trackers.forEach {
                ErrorMapper()
                    .map(error)?.let { errorMapped -> it.trackError(errorMapped) }
            }
        }
    }

    fun trackExperimentsActivated(statsContext: StatsContext) {
        runIfEnabled {
            trackers.forEach { tracker: StatsTracker ->
                tracker.trackExperimentsActivated(statsContext)
            }
        }
    }

    fun trackGalriDorModuleOpened(moduleId: String, statsContext: StatsContext) {
        runIfEnabled {
            trackers.forEach { tracker: StatsTracker ->
                tracker.trackGalriDorModuleOpened(moduleId, statsContext)
            }
        }
    }

    /**
     * channelId defaults to null and is passed to the tracker before statsContext, in a different
     * order from this method's parameters.
     */
    fun trackNotificationsImpressions(impression: NotificationsSettingImpression, statsContext: StatsContext, channelId: String? = null) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackNotificationsImpressions(impression, channelId, statsContext)
        }
    }

    fun trackPlayQueueAutoplayEvent(statsContext: StatsContext) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackPlayQueueAutoplayEvent(statsContext)
        }
    }

    /**
     * Only the error code is forwarded. A null vpid reaches the tracker as null instead of being
     * mapped.
     */
    fun trackPlaybackError(error: PlaybackError, vpid: com.quarator.sounds.playback.Vpid?) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackPlaybackError(error.code, vpid?.let { VpidMapper.map(it) })
        }
    }

    fun trackPlaybackEvent(playbackEvent: PlaybackEvent) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackPlaybackEvent(playbackEvent)
        }
    }

    fun tracklistAvailable(statsContext: StatsContext) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackTracklistAvailable(statsContext)
        }
    }

    fun clicked(click: Click, statsContext: StatsContext) {
        // The previous page is resolved before the gate, so history is read even when sharing is
        // off. The same pattern holds for dialogOpened, downloadStatus, dragged, impression and
        // scrolled.
        val modifiedContext = withPreviousPage(statsContext)
        runIfEnabled {
            trackers.forEach { tracker: StatsTracker ->
                tracker.trackClicked(click, modifiedContext)
            }
        }
    }

    fun daySelected(daySelection: DaySelection, daysOffset: Int) {
        runIfEnabled {
            trackers.forEach { tracker: StatsTracker ->
                tracker.trackDaySelected(daySelection, daysOffset)
            }
        }
    }

    fun dialogOpened(dialog: Dialog, statsContext: StatsContext) {
        val modifiedContext = withPreviousPage(statsContext)
        runIfEnabled {
            trackers.forEach { tracker: StatsTracker ->
                tracker.trackDialogOpened(dialog, modifiedContext)
            }
        }
    }

    fun downloadStatus(downloadStatus: DownloadStatus, statsContext: StatsContext) {
        val modifiedContext = withPreviousPage(statsContext)
        runIfEnabled {
            trackers.forEach { tracker: StatsTracker ->
                tracker.trackDownloadStatus(downloadStatus, modifiedContext)
            }
        }
    }

    fun dragged(drag: Drag, statsContext: StatsContext) {
        val modifiedContext = withPreviousPage(statsContext)
        runIfEnabled {
            trackers.forEach { tracker: StatsTracker ->
                tracker.trackDragged(drag, modifiedContext)
            }
        }
    }

    fun impression(click: Click, statsContext: StatsContext) {
        val modifiedContext = withPreviousPage(statsContext)
        runIfEnabled {
            trackers.forEach { tracker: StatsTracker ->
                tracker.trackImpression(click, modifiedContext)
            }
        }
    }

    fun loggedIn(loginType: LoginType) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackLoggedIn(loginType)
        }
    }

    fun loggedOut(logoutType: LogoutType) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackLoggedOut(logoutType)
        }
    }

    // If the dismissed page is the current one, drop it from the history and report the page now on top.
    fun onPageDismissed(pageTypeWhenDismissed: PageType) {
        // If there is no current context, pageType is null and can never equal the non-null
        // dismissed type, so nothing happens.
        val pageType = statsHistoryService.currentContext()?.journeyCurrentState?.page?.type
        if (pageTypeWhenDismissed == pageType) {
            // The clear runs whether or not sharing is enabled. Only the tracker dispatch inside
            // pageViewed is gated.
            statsHistoryService.clear()
            // Re-reporting goes through pageViewed, so this context is saved into history again
            // and gets its previous page from the history as it stands after the clear.
            statsHistoryService.currentContext()?.let { pageViewStatsContext -> pageViewed(pageViewStatsContext) }
        }
    }

    fun pageViewed(statsContext: StatsContext) {
        // Saving happens before the gate, so the history keeps building while sharing is off. It
        // is then complete when sharing turns on.
        statsHistoryService.save(statsContext)

        val modifiedContext = withPreviousPage(statsContext)
        runIfEnabled {
            trackers.forEach { tracker: StatsTracker ->
                tracker.trackPageViewed(modifiedContext)
            }
        }
    }

    /**
     * Trackers receive events in the order they were added. Adding the same tracker twice makes it
     * receive every event twice.
     */
    fun addTracker(statsTracker: StatsTracker) {
        trackers = trackers + statsTracker
    }

    fun scrolled(scroll: Scroll, statsContext: StatsContext) {
        val modifiedContext = withPreviousPage(statsContext)

        runIfEnabled {
            trackers.forEach { tracker: StatsTracker ->
                tracker.trackScrolled(scroll, modifiedContext)
            }
        }
    }

    fun trackPlaybackPosition(
        positionInMillisProvider: () -> Long,
        liveEdgeProvider: () -> Long
    ) {
        // The position and live-edge providers are passed through without being called here. This
        // dispatch runs whether or not the preference is ready.
        trackers.forEach { it.trackPlaybackPosition(positionInMillisProvider, liveEdgeProvider) }
    }

    /**
     * Unlike the click and scroll methods, this passes statsContext through without attaching a
     * previous page. The same holds for the other methods that hand statsContext straight on.
     */
    fun shareItemPressed(sharedItemType: SharedItemType, statsContext: StatsContext) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackShareItemPressed(sharedItemType, statsContext)
        }
    }

    fun sleepTimerStoppedPlayback() = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackSleepTimerStoppedPlayback()
        }
    }

    fun stationSelected(statsContext: StatsContext) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackStationSelected(statsContext)
        }
    }

    fun trackAutoEvent(autoEvent: AutoEvent, statsContext: StatsContext) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackAutoEvent(autoEvent, statsContext)
        }
    }

    fun trackCastEvent(castEvent: CastEvent, statsContext: StatsContext) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackCastEvent(castEvent, statsContext)
        }
    }

    fun trackDarkModeImpression(darkModeImpressionEvent: DarkModeImpressionEvent, statsContext: StatsContext) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackDarkModeImpression(darkModeImpressionEvent, statsContext)
        }
    }

    fun trackDownloadCompleted(
        downloadType: com.quarator.sounds.downloads.DownloadType,
        vpid: com.quarator.sounds.playback.Vpid,
        networkType: com.quarator.sounds.deviceinfo.NetworkType
    ) = runIfEnabled {
        // The three mappings run again for each tracker rather than once before the loop.
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackDownloadCompleted(
                downloadType = DownloadTypeMapper.map(downloadType),
                vpid = VpidMapper.map(vpid),
                networkType = NetworkTypeMapper.map(networkType)
            )
        }
    }

    fun trackDownloadError(
        downloadType: com.quarator.sounds.downloads.DownloadType,
        vpid: com.quarator.sounds.playback.Vpid,
        networkType: com.quarator.sounds.deviceinfo.NetworkType,
        soundsDownloadException: DownloadManagerErrorMapper.SoundsDownloadException?
    ) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackDownloadError(
                downloadType = DownloadTypeMapper.map(downloadType),
                vpid = VpidMapper.map(vpid),
                networkType = NetworkTypeMapper.map(networkType),
                exception = soundsDownloadException?.let { ExceptionMapper.map(it) }
            )
        }
    }

    fun trackDownloadServiceInitialisation(result: Result<Unit>) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            val downloadServiceInitialisation = when (result) {
                is Success -> ErrorEvent.DownloadServiceInitialisation.Succeeded
                is Failure -> ErrorEvent.DownloadServiceInitialisation.Failed(result.error.message)
            }
            tracker.trackDownloadServiceInitialisation(downloadServiceInitialisation)
        }
    }

    fun trackDownloadStarted(
        downloadType: com.quarator.sounds.downloads.DownloadType,
        vpid: com.quarator.sounds.playback.Vpid,
        networkType: com.quarator.sounds.deviceinfo.NetworkType
    ) = runIfEnabled {
        trackers.forEach { tracker: StatsTracker ->
            tracker.trackDownloadStarted(
                downloadType = DownloadTypeMapper.map(downloadType),
                vpid = VpidMapper.map(vpid),
                networkType = NetworkTypeMapper.map(networkType)
            )
        }
    }
}
