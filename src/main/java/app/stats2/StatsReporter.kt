/*
 * Declares the sink for analytics events such as playback, downloads, clicks, page views, settings
 * and errors, most of which carry a StatsContext. Every method except reportClick has an empty
 * default body, so an implementation must supply reportClick and may ignore any other event by
 * leaving it as a no-op. Playback positions are passed in as lambdas rather than values, so an
 * implementation can read the current position whenever it needs it.
 */
package app.stats2

import app.tallara.FetchError
import app.tallara.SoundsDownloadException
import com.quarator.sounds.statscore.AutoEvent
import com.quarator.sounds.statscore.CastEvent
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.DownloadStatus
import com.quarator.sounds.statscore.Drag
import com.quarator.sounds.statscore.FontSize
import com.quarator.sounds.statscore.LoginType
import com.quarator.sounds.statscore.NotificationOSPermissionDialogImpression
import com.quarator.sounds.statscore.NotificationsSettingImpression
import com.quarator.sounds.statscore.ResultEvent
import com.quarator.sounds.statscore.ScreenReaderStatus
import com.quarator.sounds.statscore.Scroll
import com.quarator.sounds.statscore.SharedItemType
import com.quarator.sounds.statscore.model.DownloadType
import com.quarator.sounds.statscore.model.NetworkType
import com.quarator.sounds.statscore.model.PlayableId
import com.quarator.sounds.statscore.model.StatsContext
import com.quarator.sounds.statscore.model.Vpid
import result.Result2

interface StatsReporter {
    fun flush() {}
    /**
     * These providers may return null, whereas reportPlaybackPosition takes providers that return
     * non-null values.
     */
    fun setPositionProviders(positionInMillisProvider: () -> Long?, liveEdgeProvider: () -> Long?) {}
    fun reportOnboarding(statsContext: StatsContext) {}
    fun reportFontSize(fontSize: FontSize, statsContext: StatsContext) {}
    fun reportPlaybackError(errorMessage: String?, vpid: Vpid?) {}
    fun reportScreenReader(screenReaderStatus: ScreenReaderStatus, statsContext: StatsContext) {}
    fun reportModuleViewAll(moduleId: String, statsContext: StatsContext) {}
    fun reportShare(sharedItemType: SharedItemType, statsContext: StatsContext) {}
    fun reportSettings(statsContext: StatsContext) {}
    /**
     * This is the only member without a default body, so every implementation must override it.
     */
    fun reportClick(click: Click, statsContext: StatsContext)
    fun reportAutoEvent(autoEvent: AutoEvent, statsContext: StatsContext) {}
    fun reportResult(event: ResultEvent, statsContext: StatsContext) {}
    fun reportInitialisation(initialisationOutcome: Result2<Unit, Exception>) {}
    fun reportAppOpen(statsContext: StatsContext) {}
    fun reportPageLoad(statsContext: StatsContext) {}
    /**
     * The stats context is nullable here, unlike in most other report methods, and the start
     * position is given in whole seconds.
     */
    fun reportPlaybackStart(statsContext: StatsContext?, isLive: Boolean, startPositionInSeconds: Int) {}
    /**
     * Identifies the item by PlayableId rather than by StatsContext.
     */
    fun reportPlaybackProgress(playableId: PlayableId, positionInSeconds: Int, duration: Int, isLive: Boolean) {}
    fun reportNotificationSetting(
        impression: NotificationsSettingImpression,
        channelId: String?,
        statsContext: StatsContext
    ) {}

    /**
     * The started, completed and failed download reports take the same download type, vpid and
     * network type arguments.
     */
    fun reportDownloadStarted(downloadType: DownloadType, vpid: Vpid, networkType: NetworkType) {}
    fun reportDownloadCompleted(downloadType: DownloadType, vpid: Vpid, networkType: NetworkType) {}
    /**
     * The exception is nullable, so a failure can be reported without a cause.
     */
    fun reportDownloadFailed(downloadType: DownloadType, vpid: Vpid, networkType: NetworkType, soundsDownloadException: SoundsDownloadException?) {}
    fun reportError(error: FetchError) {}
    fun reportPermissionDialog(permissionTakeOverImpression: NotificationOSPermissionDialogImpression, statsContext: StatsContext) {}
    fun reportHeartbeat() {}
    fun reportHome(statsContext: StatsContext) {}

    fun reportBrowse(statsContext: StatsContext) {}
    fun reportLogin(loginType: LoginType) {}
    fun reportCast(castEvent: CastEvent, statsContext: StatsContext) {}
    fun reportScroll(scroll: Scroll, statsContext: StatsContext) {}
    fun reportDrag(drag: Drag, statsContext: StatsContext) {}
    fun reportDownloadStatus(downloadStatus: DownloadStatus, statsContext: StatsContext) {}
    fun reportDarkMode(darkModeImpressionEvent: DarkModeImpression, statsContext: StatsContext) {}
    /**
     * Defaults to doing nothing, like flush, so implementations that hold no state need not
     * override it.
     */
    fun reset() {}
    fun reportPlaybackPosition(positionInMillisProvider: () -> Long, liveEdgeProvider: () -> Long) {}
}
