/*
 * Declares every stats callback one tracker can receive, from page views, clicks and scrolls to
 * playback, login, casting and download events. Most callbacks pair an event value with the
 * StatsContext it happened in, while errors, logins, day selection, playback position and download
 * events carry only their own values.
 */
package com.quarator.sounds.stats

/**
 * Receives the events StatsBroadcastService passes on. Every method has an empty default body, so
 * a tracker overrides only the events it reports.
 */
interface StatsTracker {
    /**
     * Only the ErrorInfo is passed, so any category or extra details must already be set on it
     * through setCategory and putExtraInfo.
     */
    fun trackError(error: ErrorInfo) {}
    fun trackExperimentsActivated(statsContext: StatsContext) {}
    fun trackGalriDorModuleOpened(moduleId: String, statsContext: StatsContext) {}
    fun trackNotificationsImpressions(impression: NotificationsSettingImpression, channelId: String?, statsContext: StatsContext) {}
    fun trackPlayQueueAutoplayEvent(statsContext: StatsContext) {}
    /**
     * Both values are nullable, so a tracker has to cope with an error that has no code, no vpid,
     * or neither.
     */
    fun trackPlaybackError(errorCode: String?, vpid: Vpid?) {}
    fun trackPlaybackEvent(playbackEvent: PlaybackEvent) {}
    fun trackTracklistAvailable(statsContext: StatsContext) {}
    fun trackClicked(click: Click, statsContext: StatsContext) {}
    fun trackDaySelected(daySelection: DaySelection, daysOffset: Int) {}
    fun trackDialogOpened(dialog: Dialog, statsContext: StatsContext) {}
    fun trackDownloadStatus(downloadStatus: DownloadStatus, statsContext: StatsContext) {}
    fun trackDragged(drag: Drag, statsContext: StatsContext) {}
    /**
     * Impressions are described with the same Click type that trackClicked receives.
     */
    fun trackImpression(click: Click, statsContext: StatsContext) {}
    fun trackLoggedIn(loginType: LoginType) {}
    fun trackLoggedOut(logoutType: LogoutType) {}
    fun trackPageViewed(statsContext: StatsContext) {}
    fun trackScrolled(scroll: Scroll, statsContext: StatsContext) {}
    /**
     * Takes functions rather than values, so an overriding tracker can read the playback position
     * and live edge whenever it needs them instead of a snapshot from the call.
     */
    fun trackPlaybackPosition(positionInMillisProvider: () -> Long, liveEdgeProvider: () -> Long) {}
    fun trackShareItemPressed(sharedItemType: SharedItemType, statsContext: StatsContext) {}
    fun trackSleepTimerStoppedPlayback() {}
    fun trackStationSelected(statsContext: StatsContext) {}
    fun trackAutoEvent(autoEvent: AutoEvent, statsContext: StatsContext) {}
    fun trackCastEvent(castEvent: CastEvent, statsContext: StatsContext) {}
    fun trackDarkModeImpression(darkModeImpressionEvent: DarkModeImpressionEvent, statsContext: StatsContext) {}
    fun trackDownloadCompleted(downloadType: DownloadType, vpid: Vpid, networkType: NetworkType) {}
    /**
     * The exception is nullable, so a download error may arrive with nothing attached.
     */
    fun trackDownloadError(downloadType: DownloadType, vpid: Vpid, networkType: NetworkType, exception: SoundsDownloadException?) {}
    fun trackDownloadServiceInitialisation(downloadServiceInitialisation: ErrorEvent.DownloadServiceInitialisation) {}
    fun trackDownloadStarted(downloadType: DownloadType, vpid: Vpid, networkType: NetworkType) {}
}
