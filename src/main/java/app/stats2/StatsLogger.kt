/*
 * Implements StatsReporter by turning each report call into one text message and handing it, with
 * a fixed tag, to the injected log function instead of sending anything on. Every method builds
 * its text and passes it through formatMessage. When a StatsContext is passed to formatMessage,
 * its string form is appended on a tab-indented second line; with null, the message stays a single
 * line. Nothing is stored between calls, so methods can be called in any order.
 */
package app.stats2

import app.tallara.FetchError
import com.quarator.sounds.statscore.AutoEvent
import com.quarator.sounds.statscore.CastEvent
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.DownloadStatus
import com.quarator.sounds.statscore.Drag
import com.quarator.sounds.statscore.FontSize
import com.quarator.sounds.statscore.LoginType
import com.quarator.sounds.statscore.NotificationOSPermissionDialogImpression
import com.quarator.sounds.statscore.NotificationsSettingImpression
import com.quarator.sounds.statscore.ScreenReaderStatus
import com.quarator.sounds.statscore.Scroll
import com.quarator.sounds.statscore.SharedItemType
import com.quarator.sounds.statscore.model.PlayableId
import com.quarator.sounds.statscore.model.StatsContext
import com.quarator.sounds.statscore.model.Vpid
import result.Result2

/**
 * The log function receives the tag first and the formatted message second, so the caller decides
 * where the lines end up.
 */
class StatsLogger(private val log: (String, String) -> Unit) : StatsReporter {

    /**
     * Computed once per instance from the class itself, so every line carries the tag
     * "StatsLogger".
     */
    private val tag = StatsLogger::class.java.simpleName

    override fun reportLogin(loginType: LoginType) {
        // No context exists for a login, so the message stays on one line and relies on
        // LoginType's toString.
        log(tag, formatMessage("Sign in: $loginType", null))
    }

    override fun reportFontSize(fontSize: FontSize, statsContext: StatsContext) {
        log(tag, formatMessage("Font Size Impressions, fontSize: $fontSize", statsContext))
    }

    override fun reportDarkMode(darkModeImpression: DarkModeImpression, statsContext: StatsContext) {
        log(tag, formatMessage("track Dark Mode Impressions: darkModeStatus = ${darkModeImpression.darkModeStatus}", statsContext))
    }

    /**
     * Only channelId goes into the text, not the impression, and a null channelId prints as the
     * word "null".
     */
    override fun reportNotificationSetting(impression: NotificationsSettingImpression, channelId: String?, statsContext: StatsContext) {
        log(tag, formatMessage("Push Notifications Impressions, channelName: $channelId", statsContext))
    }

    override fun reportPermissionDialog(permissionTakeOverImpression: NotificationOSPermissionDialogImpression, statsContext: StatsContext) {
        log(tag, formatMessage("OS Permission Dialog Impression", statsContext))
    }

    override fun reportCast(castEvent: CastEvent, statsContext: StatsContext) {
        // The given statsContext is not passed to formatMessage, so a cast message is always one
        // line.
        log(tag, formatMessage("chromecast: $castEvent", null))
    }

    override fun reportShare(sharedItemType: SharedItemType, statsContext: StatsContext) {
        // A null shareContext makes the destination null, which the template prints as "null"
        // rather than failing.
        val shareDestination = statsContext.shareContext?.destination
        log(tag, formatMessage("Share destination: $shareDestination, itemType: $sharedItemType", statsContext))
    }

    override fun reset() {
        log(tag, formatMessage("Sleep timer stopped playback", null))
    }

    override fun reportDownloadStatus(downloadStatus: DownloadStatus, statsContext: StatsContext) {
        log(tag, formatMessage("DownloadStatus: $downloadStatus", statsContext))
    }

    /**
     * Both arguments are nullable, and either one prints as "null" in the template when absent.
     */
    override fun reportPlaybackError(errorMessage: String?, vpid: Vpid?) {
        log(tag, formatMessage("Playback Error on vpid: $vpid - $errorMessage", null))
    }

    override fun reportAppOpen(statsContext: StatsContext) {
        log(tag, formatMessage("Experiment activated", statsContext))
    }

    override fun reportPageLoad(statsContext: StatsContext) {
        log(tag, formatMessage("Play Queue Autoplay", statsContext))
    }

    override fun reportScreenReader(screenReaderStatus: ScreenReaderStatus, statsContext: StatsContext) {
        log(tag, formatMessage("track screen reader Impression: screenReaderStatus = $screenReaderStatus", statsContext))
    }

    override fun reportAutoEvent(autoEvent: AutoEvent, statsContext: StatsContext) {
        // Like reportCast, this passes null to formatMessage, so the given context never appears
        // in the message.
        log(tag, formatMessage("in-car: $autoEvent", null))
    }

    override fun reportHome(statsContext: StatsContext) {
        log(tag, formatMessage("Station selected", statsContext))
    }

    override fun reportBrowse(statsContext: StatsContext) {
        val scheduleContext = statsContext.scheduleDateContext

        // A null scheduleDateContext makes the safe call yield null, giving "Day of month: null".
        log(tag, formatMessage("Day of month: ${scheduleContext?.dayOfMonth}", statsContext))
    }

    override fun reportOnboarding(statsContext: StatsContext) {
        // This reads the page type through its name property, whereas reportClick prints the type
        // object directly.
        val pageId = statsContext.journeyCurrentState.page.pageLabelOverride
        val pageType = statsContext.journeyCurrentState.page.type.name
        log(tag, formatMessage("Page view: Page ID = $pageId, Page Type = $pageType", statsContext))
    }

    override fun reportModuleViewAll(moduleId: String, statsContext: StatsContext) {
        log(tag, formatMessage("GalriDorModuleOpened: $moduleId", statsContext))
    }

    override fun reportDrag(drag: Drag, statsContext: StatsContext) {
        log(tag, formatMessage("Drag: $drag", statsContext))
    }

    override fun reportScroll(scroll: Scroll, statsContext: StatsContext) {
        log(tag, formatMessage("Scroll $scroll", statsContext))
    }

    override fun reportClick(click: Click, statsContext: StatsContext) {
        val pageType = statsContext.journeyCurrentState.page.type
        log(tag, formatMessage("Click: $click, page type: $pageType", statsContext))
    }

    /**
     * The context may be null here, which formatMessage turns into a one-line message, and isLive
     * and the start position are not logged.
     */
    override fun reportPlaybackStart(statsContext: StatsContext?, isLive: Boolean, startPositionInSeconds: Int) {
        log(tag, formatMessage("Playback Id Changed", statsContext))
    }

    override fun reportPlaybackProgress(playableId: PlayableId, positionInSeconds: Int, duration: Int, isLive: Boolean) {
        // Duration is printed before position; for a duration of 300 and a position of 42, the
        // text reads "300s / 42s".
        log(tag, formatMessage("Playback Position Changed $playableId: ${duration}s / ${positionInSeconds}s isLive: $isLive", null))
    }

    override fun reportError(error: FetchError) {
        log(tag, formatMessage("Error: $error", null))
    }

    override fun reportInitialisation(initialisationOutcome: Result2<Unit, Exception>) {
        log(tag, formatMessage("Download Service initialisation outcome: $initialisationOutcome", null))
    }

    /**
     * The two lambdas are neither stored nor invoked; only their default string forms appear in
     * the message.
     */
    override fun setPositionProviders(positionInMillisProvider: () -> Long?, liveEdgeProvider: () -> Long?) {
        log(tag, formatMessage("setPositionProviders: $positionInMillisProvider, $liveEdgeProvider", null))
    }

    /**
     * For the message "Drag: d" and a context C, the result is "Drag: d", a newline, a tab, then
     * C; with a null context, the elvis operator returns the message unchanged.
     */
    private fun formatMessage(message: String, context: StatsContext?): String {
        return context?.let {
            "$message\n\t$context"
        } ?: message
    }
}
