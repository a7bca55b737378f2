/*
 * Turns app statistics events (clicks, drags, setting impressions, playback, page views) into
 * pairs of action type and action name strings and forwards them to an analytics client. Almost
 * every report method goes through sendStatsEvent, which builds labels with the user-action label
 * provider and calls trackAction. Page views in reportOnboarding take a different path: they build
 * a page label and call incrementCounter with view labels. Playback start and progress go to the
 * scheduler, which calls back into sendStatsEvent through the listener set in init. The first
 * access to lazyEchoClient initialises the share-stats preference and applies it, so no event
 * reaches the client before that step.
 */
package app.echo2

import com.quarator.sounds.echowrapper.labelmappings.PageLabelMapper
import com.quarator.sounds.echowrapper.labelmappings.StatsLabelProvider
import com.quarator.sounds.statscore.AutoEvent
import com.quarator.sounds.statscore.CastEvent
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.Drag
import com.quarator.sounds.statscore.FontSize
import com.quarator.sounds.statscore.NotificationOSPermissionDialogImpression
import com.quarator.sounds.statscore.NotificationsSettingImpression
import com.quarator.sounds.statscore.ResultEvent
import com.quarator.sounds.statscore.ScreenReaderStatus
import com.quarator.sounds.statscore.Scroll
import com.quarator.sounds.statscore.SharedItemType
import com.quarator.sounds.statscore.model.DarkModeStatus
import com.quarator.sounds.statscore.model.PlayableId
import com.quarator.sounds.statscore.model.StatsContext
import app.analytics.AnalyticsForwarder
import app.echo.EchoEventObserverService
import app.echo.EchoEventScheduler
import playback.position3.PlaybackPositionSource
import app.stats2.DarkModeImpression
import app.stats2.Initialisable
import app.stats2.StatsReporter
import app.tallara.StatsConfig

/**
 * The two label providers are not interchangeable: viewEventLabelProvider is used only for the
 * page counter in reportOnboarding, and userActionLabelProvider is used for every trackAction
 * call.
 */
class EchoStatsReporter(
    private val echoClient: AnalyticsForwarder,
    private val viewEventLabelProvider: StatsLabelProvider,
    private val userActionLabelProvider: StatsLabelProvider,
    private val shareStatsPreferenceService: Initialisable,
    private val statsConfig: StatsConfig,
    private val playbackEventAdapter: EchoEventScheduler,
    echoEventObserverService: EchoEventObserverService? = null,
    private val echoPageLabelProvider: PageLabelMapper = PageLabelMapper()
) : StatsReporter {

    /**
     * Runs during construction, so playback actions the scheduler emits at any later point are
     * tracked like any other action. Assigning the listener replaces whatever listener the
     * scheduler held before.
     */
    init {
        // The scheduler's action already carries its own type, name and context, so this path uses
        // no mapping from this class.
        playbackEventAdapter.listener = { action -> sendStatsEvent(action.actionType, action.actionName, action.statsContext) }
    }

    /**
     * Gives the action type half of a click. The when has no else branch, so adding a Click
     * constant will not compile until it is mapped here and in clickActionName. A null result
     * makes reportClick drop the click.
     */
    private fun clickActionType(click: Click) = when (click) {
        Click.SLEEP_TIMER_SET -> "set"
        Click.SLEEP_TIMER_SETTINGS,
        Click.OPEN_CAST_DIALOG,
        Click.OPEN_PLAY_QUEUE,
        Click.OPEN_SHARE,
        Click.PUSH_NOTIFICATIONS_OPENED,
        Click.VARIABLE_SPEED_PLAYBACK_OPTIONS_OPEN,
        Click.OPEN_SORT_DIALOG,
        Click.OPEN_SORT_BY -> "open"
        Click.FAVOURITES_ADD,
        Click.DOWNLOAD_ADD,
        Click.FOLLOWS_ADD,
        Click.ADD_SEARCH_HISTORY -> "add"
        Click.FAVOURITES_REMOVE,
        Click.DOWNLOAD_REMOVE,
        Click.FOLLOWS_REMOVE,
        Click.REMOVE_FROM_PLAY_QUEUE -> "remove"
        // These twelve clicks return null here and again in clickActionName, so they are never
        // tracked. Keep the two lists identical; otherwise a click could get a type with no name,
        // or a name with no type, and still be dropped.
        Click.SIGN_IN,
        Click.REGISTER,
        Click.ACCOUNT_MANAGEMENT,
        Click.PLAY_RESUME,
        Click.PLAY_LIVE_EDGE,
        Click.PLAY_SEEK_BAR,
        Click.PLAY_STOP,
        Click.PAC_PLAY_STOP,
        Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
        Click.SETTINGS,
        Click.DOWNLOAD_RETRY,
        Click.STATION_SCHEDULE -> null
        Click.CLEAR_ALL_SEARCH_HISTORY -> "clear"
        Click.SELECT_SEARCH_HISTORY,
        Click.PLAYER_OPEN_EPISODE_DETAIL,
        Click.OPEN_EPISODE_DETAIL,
        Click.OPEN_CONTAINER_PAGE,
        Click.OPEN_COLLECTION_PAGE,
        Click.OPEN_CATEGORY_PAGE,
        Click.TAB_SEARCH,
        Click.TAB_MY_SOUNDS,
        Click.TAB_LISTEN,
        Click.TAB_MUSIC,
        Click.TAB_PODCASTS,
        Click.OPEN_ALL_STATIONS,
        Click.SELECT_FROM_DIAL,
        Click.CONTAINER_IMPRESSION,
        Click.IMPRESSION,
        Click.SELECT_FROM_PLAY_QUEUE,
        Click.FSP_EXPAND,
        Click.FSP_COLLAPSE,
        Click.OPEN_CATEGORY_INDEX,
        Click.TAB_STATIONS,
        Click.SEEK_TO_LIVE_START,
        Click.SEEK_TO_LIVE_EDGE,
        Click.DARK_MODE_SWITCH_USE_DEVICE_SETTINGS_LIGHT_MODE,
        Click.DARK_MODE_SWITCH_USE_DEVICE_SETTINGS_DARK_MODE,
        Click.DARK_MODE_SWITCH_LIGHT,
        Click.DARK_MODE_SWITCH_DARK,
        Click.PUSH_NOTIFICATIONS_DEEPLINK_OS_SETTINGS,
        Click.HIGHLIGHT_DIALOG_DISMISS,
        Click.MORE_ACTIONS,
        Click.MORE_ACTIONS_PLAY_LAST,
        Click.OS_NOTIFICATION_PERMISSION_ALLOW_NOTIFICATION,
        Click.OS_NOTIFICATION_PERMISSION_DO_NOT_ALLOW_NOTIFICATION,
        Click.SORT_OLDEST,
        Click.SORT_NEWEST,
        Click.SORT_MOST_POPULAR,
        Click.SHOW_DETAILS,
        Click.ALL_EPISODES,
        Click.PAM_PAGE_CONTENT -> "select"
        Click.AUTO_PLAY,
        Click.OPEN_CURATION_PAGE,
        Click.ONE_TAP_PLAY,
        Click.PAC_PLAY_RESUME,
        Click.PAC_PLAY_START,
        Click.PLAY_START,
        Click.CONTAINER_PLAY,
        Click.QUICK_PLAY -> "play"
        Click.AUTO_PAUSE,
        Click.ONE_TAP_PAUSE,
        Click.PAC_PLAY_PAUSE,
        Click.CONTAINER_PAUSE,
        Click.QUICK_PAUSE,
        Click.PLAY_PAUSE,
        Click.PLAY_ALL_PAUSE -> "pause"
        // Both seek directions share the name skip, so only this type tells them apart.
        Click.PLAY_SEEK_BACKWARDS -> "backward20s"
        Click.PLAY_SEEK_FORWARDS -> "forward20s"
        Click.PLAY_SKIP_NEXT -> "next"
        Click.PLAY_SKIP_PREVIOUS -> "previous"
        Click.IN_APP_GENERAL_PUSH_NOTIFICATIONS_SETTINGS_OFF -> "off"
        Click.IN_APP_GENERAL_PUSH_NOTIFICATIONS_SETTINGS_ON -> "on"
        Click.MOVE_MY_QUEUE -> "move-myqueue"
        Click.MOVE_MORE_EPISODES -> "move-moreepisodes"
        Click.VARIABLE_SPEED_PLAYBACK_OPTIONS_CLOSE -> "close"
        Click.VARIABLE_SPEED_PLAYBACK_SPEED_ZERO_POINT_FIVE -> "0.5x"
        Click.VARIABLE_SPEED_PLAYBACK_SPEED_ZERO_POINT_EIGHT -> "0.8x"
        Click.VARIABLE_SPEED_PLAYBACK_SPEED_ONE -> "1x"
        Click.VARIABLE_SPEED_PLAYBACK_SPEED_ONE_POINT_TWO -> "1.2x"
        Click.VARIABLE_SPEED_PLAYBACK_SPEED_ONE_POINT_FIVE -> "1.5x"
        Click.VARIABLE_SPEED_PLAYBACK_SPEED_TWO -> "2x"
        Click.PLAY_ALL_FIRST -> "play-first"
        Click.PLAY_ALL_LATEST -> "play-latest"
        Click.PLAY_ALL_CONTINUE -> "continue"
        Click.PLAY_ALL_NEXT -> "play-next"
        Click.PAM_CTA -> "view"
    }

    /**
     * Gives the action name paired with clickActionType. For example, FAVOURITES_ADD becomes
     * ("add", "bookmark") and FAVOURITES_REMOVE becomes ("remove", "bookmark"): the name picks the
     * feature and the type picks the verb.
     */
    private fun clickActionName(click: Click) = when (click) {
        Click.SLEEP_TIMER_SET,
        Click.SLEEP_TIMER_SETTINGS -> "sleeptimer"
        Click.OPEN_CAST_DIALOG -> "device-menu"
        Click.OPEN_PLAY_QUEUE -> "up-next-list"
        Click.FAVOURITES_ADD,
        Click.FAVOURITES_REMOVE -> "bookmark"
        Click.DOWNLOAD_ADD,
        Click.DOWNLOAD_REMOVE -> "download"
        Click.FOLLOWS_ADD,
        Click.FOLLOWS_REMOVE -> "subscribe"
        Click.ADD_SEARCH_HISTORY,
        Click.SELECT_SEARCH_HISTORY,
        Click.CLEAR_ALL_SEARCH_HISTORY -> "search-history"
        Click.AUTO_PLAY,
        Click.AUTO_PAUSE -> "in-car"
        Click.OPEN_CURATION_PAGE -> "curation-list"
        // Several unrelated clicks share the name content and are told apart only by their type,
        // such as select, play, pause, next or previous.
        Click.ONE_TAP_PLAY,
        Click.ONE_TAP_PAUSE,
        Click.OPEN_EPISODE_DETAIL,
        Click.SELECT_FROM_DIAL,
        Click.IMPRESSION,
        Click.SELECT_FROM_PLAY_QUEUE,
        Click.PLAY_SKIP_NEXT,
        Click.PLAY_SKIP_PREVIOUS -> "content"
        Click.PAC_PLAY_RESUME,
        Click.PAC_PLAY_PAUSE -> "pac-player"
        Click.PAC_PLAY_START,
        Click.PLAY_START,
        Click.PLAY_PAUSE -> "episode"
        Click.CONTAINER_PLAY,
        Click.CONTAINER_PAUSE -> "curation-player"
        Click.QUICK_PLAY,
        Click.QUICK_PAUSE -> "quick-player"
        Click.PLAYER_OPEN_EPISODE_DETAIL -> "episode-title"
        Click.OPEN_CONTAINER_PAGE,
        Click.CONTAINER_IMPRESSION,
        Click.ALL_EPISODES -> "episode-list"
        Click.OPEN_COLLECTION_PAGE -> "collection-list"
        Click.OPEN_CATEGORY_PAGE -> "category-list"
        Click.TAB_SEARCH -> "search"
        Click.TAB_MY_SOUNDS -> "galridor"
        Click.TAB_LISTEN -> "listen"
        Click.TAB_MUSIC -> "music"
        Click.TAB_PODCASTS -> "podcasts"
        Click.OPEN_ALL_STATIONS -> "stations-and-schedules"
        Click.FSP_EXPAND -> "player-expand"
        Click.FSP_COLLAPSE -> "player-collapse"
        Click.OPEN_CATEGORY_INDEX -> "view-all"
        Click.TAB_STATIONS -> "stations"
        Click.SEEK_TO_LIVE_START -> "back-to-start"
        Click.SEEK_TO_LIVE_EDGE -> "to-live"
        Click.SIGN_IN,
        Click.REGISTER,
        Click.ACCOUNT_MANAGEMENT,
        Click.PLAY_RESUME,
        Click.PLAY_LIVE_EDGE,
        Click.PLAY_SEEK_BAR,
        Click.PLAY_STOP,
        Click.PAC_PLAY_STOP,
        Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
        Click.SETTINGS,
        Click.DOWNLOAD_RETRY,
        Click.STATION_SCHEDULE -> null
        Click.PLAY_SEEK_BACKWARDS,
        Click.PLAY_SEEK_FORWARDS -> "skip"
        Click.OPEN_SHARE -> "share-sheet"
        Click.DARK_MODE_SWITCH_USE_DEVICE_SETTINGS_LIGHT_MODE -> "light-mode-device-setting"
        Click.DARK_MODE_SWITCH_USE_DEVICE_SETTINGS_DARK_MODE -> "dark-mode-device-setting"
        Click.DARK_MODE_SWITCH_LIGHT -> "light-mode-app-setting"
        Click.DARK_MODE_SWITCH_DARK -> "dark-mode-app-setting"
        Click.IN_APP_GENERAL_PUSH_NOTIFICATIONS_SETTINGS_OFF,
        Click.IN_APP_GENERAL_PUSH_NOTIFICATIONS_SETTINGS_ON -> "app-push-notifications"
        Click.PUSH_NOTIFICATIONS_DEEPLINK_OS_SETTINGS -> "os-notifications-setting"
        Click.HIGHLIGHT_DIALOG_DISMISS -> "dismiss"
        Click.PUSH_NOTIFICATIONS_OPENED -> "push-notification"
        Click.MORE_ACTIONS -> "more-options"
        Click.MORE_ACTIONS_PLAY_LAST -> "play-last"
        Click.REMOVE_FROM_PLAY_QUEUE,
        Click.MOVE_MY_QUEUE,
        Click.MOVE_MORE_EPISODES -> "content-item"
        Click.VARIABLE_SPEED_PLAYBACK_OPTIONS_OPEN,
        Click.VARIABLE_SPEED_PLAYBACK_OPTIONS_CLOSE,
        Click.VARIABLE_SPEED_PLAYBACK_SPEED_ZERO_POINT_FIVE,
        Click.VARIABLE_SPEED_PLAYBACK_SPEED_ZERO_POINT_EIGHT,
        Click.VARIABLE_SPEED_PLAYBACK_SPEED_ONE,
        Click.VARIABLE_SPEED_PLAYBACK_SPEED_ONE_POINT_TWO,
        Click.VARIABLE_SPEED_PLAYBACK_SPEED_ONE_POINT_FIVE,
        Click.VARIABLE_SPEED_PLAYBACK_SPEED_TWO -> "speed-control"
        Click.OS_NOTIFICATION_PERMISSION_ALLOW_NOTIFICATION -> "allow-notifications"
        Click.OS_NOTIFICATION_PERMISSION_DO_NOT_ALLOW_NOTIFICATION -> "do-not-allow-notifications"
        Click.OPEN_SORT_DIALOG,
        Click.OPEN_SORT_BY -> "sort"
        Click.PLAY_ALL_FIRST,
        Click.PLAY_ALL_LATEST,
        Click.PLAY_ALL_CONTINUE,
        Click.PLAY_ALL_NEXT,
        Click.PLAY_ALL_PAUSE -> "brand-player"
        Click.SORT_OLDEST -> "sort-oldest"
        Click.SORT_NEWEST -> "sort-latest"
        Click.SORT_MOST_POPULAR -> "sort-most-popular"
        Click.SHOW_DETAILS -> "show-details"
        Click.PAM_PAGE_CONTENT -> "item"
        Click.PAM_CTA -> "for-you"
    }

    /**
     * Unlike the click mapping, this has an else branch. A new Drag constant therefore compiles
     * but maps to null, and reportDrag drops it silently.
     */
    private fun dragActionType(drag: Drag) = when (drag) {
        Drag.FSP_EXPAND -> "swipe"
        Drag.FSP_COLLAPSE -> "swipe"
        else -> null
    }

    /**
     * The names match the ones clickActionName gives FSP_EXPAND and FSP_COLLAPSE. A drag and a tap
     * on the player differ only by type: swipe versus select.
     */
    private fun dragActionName(drag: Drag) = when (drag) {
        Drag.FSP_EXPAND -> "player-expand"
        Drag.FSP_COLLAPSE -> "player-collapse"
        else -> null
    }

    /**
     * These strings match the names sent for the dark mode switch clicks, so an impression and the
     * click that sets the same mode share a name.
     */
    private fun darkModeLabel(darkModeStatus: DarkModeStatus): String {
        return when (darkModeStatus) {
            DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_DARK_MODE -> "dark-mode-device-setting"
            DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_LIGHT_MODE -> "light-mode-device-setting"
            DarkModeStatus.DARK_MODE_DARK -> "dark-mode-app-setting"
            DarkModeStatus.DARK_MODE_LIGHT -> "light-mode-app-setting"
        }
    }

    /**
     * Builds the action name for reportNotificationSetting. For the channel cases, the channel id
     * is put in front; for example, a channel id of news and CHANNEL_ON give news-channel-on.
     */
    private fun notificationSettingLabel(
        impression: NotificationsSettingImpression,
        channelId: String?,
    ): String {
        return when (impression) {
            NotificationsSettingImpression.IN_APP_ON -> "app-push-notifications-on"
            NotificationsSettingImpression.IN_APP_OFF -> "app-push-notifications-off"
            NotificationsSettingImpression.OS_ON -> "device-notifications-on"
            NotificationsSettingImpression.OS_OFF -> "device-notifications-off"
            // A null channelId is written into the string as the text null, giving
            // null-channel-on.
            NotificationsSettingImpression.CHANNEL_ON -> "$channelId-channel-on"
            NotificationsSettingImpression.CHANNEL_OFF -> "$channelId-channel-off"
        }
    }

    private fun permissionImpressionLabel(impression: NotificationOSPermissionDialogImpression): String =
        when (impression) {
            NotificationOSPermissionDialogImpression.OS_PERMISSION_SEEN -> "os-permission-seen"
            NotificationOSPermissionDialogImpression.OS_PERMISSION_NOT_SEEN -> "os-permission-not-seen"
        }

    private fun autoEventLabel(autoEvent: AutoEvent) = when (autoEvent) {
        AutoEvent.CONNECT -> "connect"
    }

    /**
     * Puts font scale steps into buckets relative to the default. Some labels cover two steps,
     * such as 0.85 and 0.9 both giving minus1. Values outside the listed range get the
     * not_in_range labels.
     */
    private fun fontSizeLabel(fontSize: FontSize) = when (fontSize) {
        FontSize.BELOW_ZERO_POINT_EIGHT -> "minus_not_in_range"
        FontSize.ZERO_POINT_EIGHT -> "minus2"
        FontSize.ZERO_POINT_EIGHT_FIVE,
        FontSize.ZERO_POINT_NINE -> "minus1"
        FontSize.ONE_POINT_ZERO -> "default"
        FontSize.ONE_POINT_ONE,
        FontSize.ONE_POINT_ONE_FIVE -> "plus1"
        FontSize.ONE_POINT_THREE -> "plus2"
        FontSize.ONE_POINT_FOUR_FIVE,
        FontSize.ONE_POINT_FIVE -> "plus3"
        FontSize.ONE_POINT_SEVEN -> "plus4"
        FontSize.TWO_POINT_ZERO -> "plus5"
        FontSize.ABOVE_TWO_POINT_ZERO -> "plus_not_in_range"
    }

    private fun castEventLabel(castEvent: CastEvent) = when (castEvent) {
        CastEvent.CONNECT -> "connect"
        CastEvent.DISCONNECT -> "disconnect"
    }

    private fun screenReaderLabel(screenReaderStatus: ScreenReaderStatus) = when (screenReaderStatus) {
        ScreenReaderStatus.ON -> "on"
        ScreenReaderStatus.OFF -> "off"
    }

    /**
     * Returns the same label whatever the event is.
     */
    private fun resultLabel(resultEvent: ResultEvent): String {
        return "no-results"
    }

    /**
     * Returns the same type whatever the event is, so every result event is sent as ("track",
     * "no-results").
     */
    private fun resultActionType(resultEvent: ResultEvent): String {
        return  "track"
    }

    /**
     * Builds the page counter name. With the flag on and a pageLabel of listen, the result is
     * radio.audio.listen.page. With the flag off and an empty pageLabel, it is sounds.page, which
     * has no double dot.
     */
    private fun buildPageLabel(pageLabel: String): String {
        val productAndLanguageCsv = if (statsConfig.radioAudioPageLabelPrefixEnabled) "radio.audio" else "sounds"
        return if (pageLabel.isEmpty()) {
            "$productAndLanguageCsv.page"
        } else {
            "$productAndLanguageCsv.$pageLabel.page"
        }
    }

    private fun scrollLabel(scroll: Scroll) = when (scroll) {
        Scroll.PAGINATE -> "episode-list"
        Scroll.MODULE -> "module"
    }

    /**
     * Lowercases the module id and adds -list; for example, Featured gives featured-list. Kotlin's
     * lowercase() uses the root locale, so the result does not depend on the device language.
     */
    private fun moduleListName(moduleId: String) = "${moduleId.lowercase()}-list"

    private fun sharedItemLabel(sharedItemType: SharedItemType) = when (sharedItemType) {
        SharedItemType.EPISODE -> "episode"
        SharedItemType.BRAND -> "brand"
        SharedItemType.SERIES -> "series"
        SharedItemType.CURATION -> "curation"
        SharedItemType.COLLECTION -> "collection"
        SharedItemType.CATEGORY -> "category"
        SharedItemType.TAG -> "tag"
        SharedItemType.PODCASTS -> "podcasts"
    }

    /**
     * Applies the current share-stats preference to the client. When the preference is ready, the
     * session is paused and then started; when it is not, the session is ended. This runs once
     * when the client is first accessed and again on each preference listener callback.
     */
    private fun flushStats() {
        if (shareStatsPreferenceService.isReady()) {
            echoClient.pauseSession()
            echoClient.start()
        } else {
            echoClient.endSession()
        }
    }

    // On first use, starts following the share-stats preference and applies its current value
    private val lazyEchoClient by lazy {
        // The listener is registered before the first flush, so a change that arrives after this
        // point is applied too. The lazy block runs only once; if it throws, the next access runs
        // it again.
        observeShareStatsPreference()
        flushStats()
        echoClient
    }

    /**
     * Looks for a station id in a fixed order: programme first, then container, then schedule. A
     * null context, or no station id in any of the three, gives null.
     */
    private fun stationIdFromContext(statsContext: StatsContext?): String? {
        return statsContext?.programmeContext?.stationId
            ?: statsContext?.containerContext?.stationId
            ?: statsContext?.scheduleContext?.stationId
    }

    /**
     * The object returned by initialise() takes the listener. Every callback re-runs flushStats,
     * which starts or ends the session from the current readiness.
     */
    private fun observeShareStatsPreference() {
        shareStatsPreferenceService.initialise()
            .addListener { flushStats() }
    }

    /**
     * The common path for tracked actions. Reading lazyEchoClient here is what triggers the
     * one-time preference setup on the first event.
     */
    private fun sendStatsEvent(actionType: String, actionName: String, statsContext: StatsContext) {
        val echoActionLabels = userActionLabelProvider.buildLabels(statsContext)

        lazyEchoClient.trackAction(
            actionType = actionType,
            actionName = actionName,
            labels = echoActionLabels
        )
    }

    /**
     * The fixed pairs in this method and the next two ignore everything but the context.
     */
    override fun reportAppOpen(statsContext: StatsContext) {
        sendStatsEvent("experiment", "optimizely", statsContext)
    }

    override fun reportHome(statsContext: StatsContext) {
        sendStatsEvent("select", "station", statsContext)
    }

    override fun reportBrowse(statsContext: StatsContext) {
        sendStatsEvent("select", "station-day", statsContext)
    }

    /**
     * Both halves must map to a value; if either is null, nothing is sent. Because of the elvis
     * returns, clickActionName is not called when the type is already null.
     */
    override fun reportClick(click: Click, statsContext: StatsContext) {
        val type = clickActionType(click) ?: return
        val name = clickActionName(click) ?: return

        sendStatsEvent(type, name, statsContext)
    }

    override fun reportDrag(drag: Drag, statsContext: StatsContext) {
        val type = dragActionType(drag) ?: return
        val name = dragActionName(drag) ?: return

        sendStatsEvent(type, name, statsContext)
    }

    /**
     * Only passes the event on; the scheduler decides what to emit through the listener. Note the
     * argument order differs: startPosition comes before isLive here, unlike the interface.
     */
    override fun reportPlaybackStart(statsContext: StatsContext?, isLive: Boolean, startPositionInSeconds: Int) {
        playbackEventAdapter.startPlayback(statsContext, startPositionInSeconds, isLive)
    }

    /**
     * Passes the provider functions rather than their current values, so the client can read
     * position and live edge whenever it needs them. This also triggers the lazy setup.
     */
    override fun reportPlaybackPosition(positionInMillisProvider: () -> Long, liveEdgeProvider: () -> Long) {
        lazyEchoClient.setPlaybackState(PlaybackPositionSource(positionInMillisProvider, liveEdgeProvider))
    }

    /**
     * Only position and duration reach the scheduler; playableId and isLive are not passed on.
     */
    override fun reportPlaybackProgress(playableId: PlayableId, positionInSeconds: Int, duration: Int, isLive: Boolean) {
        playbackEventAdapter.onPlaybackProgress(positionInSeconds, duration)
    }

    /**
     * The event label goes in the action type slot and the feature name in the name slot, so this
     * gives ("connect", "in-car"). Share, font size, screen reader and cast events follow the same
     * pattern.
     */
    override fun reportAutoEvent(autoEvent: AutoEvent, statsContext: StatsContext) {
        sendStatsEvent(autoEventLabel(autoEvent), "in-car", statsContext)
    }

    override fun reportShare(sharedItemType: SharedItemType, statsContext: StatsContext) {
        sendStatsEvent(sharedItemLabel(sharedItemType), "share", statsContext)
    }

    /**
     * Every page load is sent as the same fixed pair, whatever the context.
     */
    override fun reportPageLoad(statsContext: StatsContext) {
        sendStatsEvent("auto-play", "content", statsContext)
    }

    /**
     * For example, a moduleId of Featured gives ("select", "featured-list").
     */
    override fun reportModuleViewAll(moduleId: String, statsContext: StatsContext) {
        sendStatsEvent("select", moduleListName(moduleId), statsContext)
    }

    /**
     * This method and the next two send track as the type, with the setting or impression label as
     * the name.
     */
    override fun reportDarkMode(darkModeImpressionEvent: DarkModeImpression, statsContext: StatsContext) {
        sendStatsEvent("track", darkModeLabel(darkModeImpressionEvent.darkModeStatus), statsContext)
    }

    override fun reportNotificationSetting(impression: NotificationsSettingImpression, channelId: String?, statsContext: StatsContext) {
        sendStatsEvent("track", notificationSettingLabel(impression, channelId), statsContext)
    }

    override fun reportPermissionDialog(permissionTakeOverImpression: NotificationOSPermissionDialogImpression, statsContext: StatsContext) {
        sendStatsEvent("track", permissionImpressionLabel(permissionTakeOverImpression), statsContext)
    }

    /**
     * Records a page view rather than an action, using the view label provider and a counter. The
     * content type and producer are set on the client before the counter is incremented, so the
     * increment is sent with them.
     */
    override fun reportOnboarding(statsContext: StatsContext) {
        val pageLabel = echoPageLabelProvider.pageLabel(statsContext.journeyCurrentState.page, statsContext)
        lazyEchoClient.setSoundsContentType()

        // The producer is set only when a station id is found; otherwise the client keeps whatever
        // producer it already had.
        stationIdFromContext(statsContext)?.apply {
            lazyEchoClient.setProducer(this)
        }

        val echoViewLabels = viewEventLabelProvider.buildLabels(statsContext)
        lazyEchoClient.incrementCounter(buildPageLabel(pageLabel), echoViewLabels)
    }

    override fun reportScroll(scroll: Scroll, statsContext: StatsContext) {
        sendStatsEvent("scroll", scrollLabel(scroll), statsContext)
    }

    override fun reportFontSize(fontSize: FontSize, statsContext: StatsContext) {
        sendStatsEvent(fontSizeLabel(fontSize), "font-size", statsContext)
    }

    override fun reportScreenReader(screenReaderStatus: ScreenReaderStatus, statsContext: StatsContext) {
        sendStatsEvent(screenReaderLabel(screenReaderStatus), "screenreader", statsContext)
    }

    override fun reportCast(castEvent: CastEvent, statsContext: StatsContext) {
        sendStatsEvent(castEventLabel(castEvent), "chromecast",statsContext)
    }

    /**
     * The argument order is type then name, the reverse of the helper order in reportClick. Both
     * helpers return constants here.
     */
    override fun reportResult(event: ResultEvent, statsContext: StatsContext) {
        sendStatsEvent(resultActionType(event), resultLabel(event),statsContext)
    }
}
