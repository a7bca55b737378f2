/*
 * Turns the app's stats calls (page views, clicks, impressions, cast, in-car, share and playback
 * position) into calls on an analytics forwarder, and also reports page views and events to an
 * optional external observer. Event calls go through trackEvent, which builds labels from the
 * stats context with the user-action provider, sends them to the forwarder and then to the
 * observer. Page views build their own name and labels with the view-event provider. The forwarder
 * is only reached through a lazy holder; its first access initialises the preference service,
 * subscribes to changes and starts or ends the session before any tracking call reaches the
 * forwarder.
 */
package com.quarator.sounds.stats

import app.analytics.AnalyticsForwarder
import app.echo.EchoEventObserverService
import app.stats2.Initialisable
import app.tallara.StatsConfig
import com.quarator.sounds.echowrapper.labelmappings.PageLabelMapper
import com.quarator.sounds.echowrapper.labelmappings.StatsLabelProvider
import java.util.Locale
import playback.position3.PlaybackPositionSource

/**
 * EchoStatsTracker tracks analytics events and page views and sends them to the Sounds Echo client,
 * which is enabled or disabled according to the share stats preference
 *
 * @param viewEventLabelProvider Used to fetch labels needed when tracking page views
 * @param userActionLabelProvider Used to fetch labels needed when tracking events
 * @param shareStatsPreferenceService A ShareStatsPreferenceService used to consult the sharing permission
 *                                     setting at runtime
 *
 */
class EchoStatsTracker(
    private val soundsEchoClient: AnalyticsForwarder,
    private val viewEventLabelProvider: StatsLabelProvider,
    private val userActionLabelProvider: StatsLabelProvider,
    private val shareStatsPreferenceService: Initialisable,
    private val statsConfig: StatsConfig,
    private val externalListener: EchoEventObserverService? = null,
    private val echoPageLabelProvider: PageLabelMapper = PageLabelMapper()
) : StatsTracker {

    /**
     * On first use, subscribes to preference changes and applies the current preference state
     */
    private val soundsEchoClientLazy = lazy {
        // Subscribing calls initialise() on the preference service, so isReady() in
        // applyPreferenceState is read only after that initialisation.
        subscribeToListeners()
        applyPreferenceState()
        // The holder returns the same forwarder it was given, and only delays these side effects
        // to first use; Kotlin's default lazy is synchronized, so they run once even across
        // threads.
        soundsEchoClient
    }

    private fun subscribeToListeners() {
        // Because the lazy runs once, the listener is registered once, and it reapplies the
        // preference state on each change.
        shareStatsPreferenceService.initialise()
            .addListener {
                applyPreferenceState()
            }
    }

    /**
     * The same label map goes to the forwarder first and then to the observer, so both see
     * identical labels; the label parameter is the category or label text chosen by the caller.
     */
    private fun trackEvent(action: String, label: String, statsContext: StatsContext) {
        val eventLabel = userActionLabelProvider.buildLabels(StoredStatsContextAdapter.toStored(statsContext))
        getSoundsEchoClient().trackAction(action, label, eventLabel)
        externalListener?.onEvent(action, label, eventLabel)
    }

    /**
     * Returns null for clicks not listed; a click is sent only when both this and clickAction are
     * non-null, e.g. FAVOURITES_ADD gives category "bookmark" with action "add".
     */
    private fun categoryForClick(click: Click) =
        when (click) {
            Click.SLEEP_TIMER_SET,
            Click.SLEEP_TIMER_SETTINGS -> "sleeptimer"
            Click.FAVOURITES_ADD,
            Click.FAVOURITES_REMOVE -> "bookmark"
            Click.DOWNLOAD_ADD,
            Click.DOWNLOAD_REMOVE -> "download"
            Click.FOLLOWS_ADD,
            Click.FOLLOWS_REMOVE -> "subscribe"
            Click.AUTO_PLAY,
            Click.AUTO_PAUSE -> "in-car"
            Click.OPEN_EPISODE_DETAIL,
            Click.IMPRESSION,
            Click.SELECT_FROM_DIAL,
            Click.SELECT_FROM_PLAY_QUEUE,
            Click.PLAY_SKIP_NEXT,
            Click.PLAY_SKIP_PREVIOUS -> "content"
            Click.OPEN_ALL_STATIONS -> "stations-and-schedules"
            Click.OPEN_SHARE -> "share-sheet"
            Click.CONTAINER_IMPRESSION,
            Click.OPEN_CONTAINER_PAGE -> "episode-list"
            Click.QUICK_PLAY,
            Click.QUICK_PAUSE -> "quick-player"
            Click.TAB_LISTEN -> "listen"
            Click.TAB_MUSIC -> "music"
            Click.TAB_MY_SOUNDS -> "galridor"
            Click.TAB_SEARCH -> "search"
            Click.FSP_EXPAND,
            Click.FSP_COLLAPSE -> "player"
            Click.PLAY_SEEK_BACKWARDS,
            Click.PLAY_SEEK_FORWARDS -> "skip"
            Click.OPEN_CAST_DIALOG -> "device-menu"
            Click.OPEN_PLAY_QUEUE -> "up-next-list"
            Click.DARK_MODE_SWITCH_USE_DEVICE_SETTINGS_DARK_MODE -> "dark-mode-device-setting"
            Click.DARK_MODE_SWITCH_USE_DEVICE_SETTINGS_LIGHT_MODE -> "light-mode-device-setting"
            Click.DARK_MODE_SWITCH_LIGHT -> "light-mode-app-setting"
            Click.DARK_MODE_SWITCH_DARK -> "dark-mode-app-setting"
            Click.IN_APP_GENERAL_PUSH_NOTIFICATIONS_SETTINGS_OFF,
            Click.IN_APP_GENERAL_PUSH_NOTIFICATIONS_SETTINGS_ON -> "app-push-notifications"
            Click.PUSH_NOTIFICATIONS_DEEPLINK_OS_SETTINGS -> "os-notifications-setting"
            Click.HIGHLIGHT_DIALOG_DISMISS -> "dismiss"
            Click.PUSH_NOTIFICATIONS_OPENED -> "push-notification"
            else -> null
        }

    /**
     * Has no else branch, so this when must cover every DarkModeStatus value to compile.
     */
    private fun darkModeLabel(status: DarkModeStatus) = when (status) {
        DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_DARK_MODE -> "dark-mode-device-setting"
        DarkModeStatus.DARK_MODE_USE_DEVICE_SETTINGS_LIGHT_MODE -> "light-mode-device-setting"
        DarkModeStatus.DARK_MODE_DARK -> "dark-mode-app-setting"
        DarkModeStatus.DARK_MODE_LIGHT -> "light-mode-app-setting"
    }

    /**
     * For example moduleId "Featured" gives "featured-list"; Locale.ROOT keeps the lowercasing the
     * same whatever the device locale.
     */
    private fun moduleListLabel(moduleId: String) = "${moduleId.lowercase(Locale.ROOT)}-list"

    /**
     * A null channel is interpolated as the text null, giving "null-channel-on"; channel is not
     * used for the other four values.
     */
    private fun notificationsSettingLabel(impression: NotificationsSettingImpression, channel: String?) =
        when (impression) {
            NotificationsSettingImpression.IN_APP_ON -> "app-push-notifications-on"
            NotificationsSettingImpression.IN_APP_OFF -> "app-push-notifications-off"
            NotificationsSettingImpression.OS_ON -> "device-notifications-on"
            NotificationsSettingImpression.OS_OFF -> "device-notifications-off"
            NotificationsSettingImpression.CHANNEL_ON -> "$channel-channel-on"
            NotificationsSettingImpression.CHANNEL_OFF -> "$channel-channel-off"
        }

    private fun scrollLabel(scroll: Scroll) = when (scroll) {
        Scroll.PAGINATE -> "episode-list"
        Scroll.MODULE -> "module"
    }

    /**
     * The result is used as the action, with "in-car" as the label, in trackAutoEvent.
     */
    private fun autoEventLabel(autoEvent: AutoEvent) = when (autoEvent) {
        AutoEvent.CONNECT -> "connect"
    }

    private fun castEventLabel(castEvent: CastEvent) = when (castEvent) {
        CastEvent.CONNECT -> "connect"
        CastEvent.DISCONNECT -> "disconnect"
    }

    /**
     * Returns null for clicks not listed, which suppresses the event; for example IMPRESSION gives
     * action "select" and, from categoryForClick, label "content".
     */
    private fun clickAction(click: Click) = when (click) {
        Click.SLEEP_TIMER_SET -> "set"
        Click.SLEEP_TIMER_SETTINGS,
        Click.OPEN_CAST_DIALOG,
        Click.OPEN_PLAY_QUEUE,
        Click.OPEN_SHARE,
        Click.PUSH_NOTIFICATIONS_OPENED -> "open"
        Click.FAVOURITES_ADD,
        Click.DOWNLOAD_ADD,
        Click.FOLLOWS_ADD -> "add"
        Click.FAVOURITES_REMOVE,
        Click.DOWNLOAD_REMOVE,
        Click.FOLLOWS_REMOVE -> "remove"
        Click.AUTO_PLAY,
        Click.QUICK_PLAY -> "play"
        Click.AUTO_PAUSE,
        Click.QUICK_PAUSE -> "pause"
        Click.OPEN_EPISODE_DETAIL,
        Click.OPEN_CONTAINER_PAGE,
        Click.TAB_SEARCH,
        Click.TAB_MY_SOUNDS,
        Click.TAB_LISTEN,
        Click.TAB_MUSIC,
        Click.OPEN_ALL_STATIONS,
        Click.SELECT_FROM_DIAL,
        Click.CONTAINER_IMPRESSION,
        Click.IMPRESSION,
        Click.SELECT_FROM_PLAY_QUEUE,
        Click.DARK_MODE_SWITCH_USE_DEVICE_SETTINGS_LIGHT_MODE,
        Click.DARK_MODE_SWITCH_USE_DEVICE_SETTINGS_DARK_MODE,
        Click.DARK_MODE_SWITCH_LIGHT,
        Click.DARK_MODE_SWITCH_DARK,
        Click.PUSH_NOTIFICATIONS_DEEPLINK_OS_SETTINGS,
        Click.HIGHLIGHT_DIALOG_DISMISS -> "select"
        Click.FSP_EXPAND -> "expand"
        Click.FSP_COLLAPSE -> "collapse"
        // The 20s in these two actions is fixed text; no seek interval is read here.
        Click.PLAY_SEEK_BACKWARDS -> "backward20s"
        Click.PLAY_SEEK_FORWARDS -> "forward20s"
        Click.PLAY_SKIP_NEXT -> "next-button"
        Click.PLAY_SKIP_PREVIOUS -> "previous-button"
        Click.IN_APP_GENERAL_PUSH_NOTIFICATIONS_SETTINGS_OFF -> "off"
        Click.IN_APP_GENERAL_PUSH_NOTIFICATIONS_SETTINGS_ON -> "on"
        else -> null
    }

    /**
     * The page label comes from the current journey page of the stored context.
     */
    override fun trackPageViewed(statsContext: StatsContext) {
        val storedStatsContext = StoredStatsContextAdapter.toStored(statsContext)
        val label = echoPageLabelProvider.pageLabel(storedStatsContext.journeyCurrentState.page, storedStatsContext)
        // Content type and any producer are set on the forwarder before the counter is
        // incremented.
        getSoundsEchoClient().setSoundsContentType()
        // The station lookup uses the original context rather than the stored copy; with no
        // station id found, setProducer is skipped.
        stationIdFrom(statsContext)?.let {
            getSoundsEchoClient().setProducer(it)
        }
        // Page views use the view-event provider, whereas events in trackEvent use the user-action
        // provider.
        val props = viewEventLabelProvider.buildLabels(storedStatsContext)
        // For example, with radioAudioPageLabelPrefixEnabled false, the label "listen" gives "sounds.listen.page"
        // and an empty label gives "sounds.page".
        val name = pageName(label)
        getSoundsEchoClient().incrementCounter(name, props)
        // The observer gets the same page name and labels as the forwarder.
        externalListener?.onPage(name, props)
    }

    override fun trackDarkModeImpression(darkModeImpressionEvent: DarkModeImpressionEvent, statsContext: StatsContext) {
        // For example DARK_MODE_DARK sends action "track" with label "dark-mode-app-setting".
        trackEvent("track", darkModeLabel(darkModeImpressionEvent.status), statsContext)
    }

    override fun trackClicked(click: Click, statsContext: StatsContext) {
        // If either lookup returns null nothing is sent, neither to the forwarder nor the
        // observer; FSP_EXPAND, for example, sends "expand" with "player".
        clickAction(click)?.let { action ->
            categoryForClick(click)?.let { category ->
                trackEvent(action, category, statsContext)
            }
        }
    }

    override fun trackNotificationsImpressions(
        impression: NotificationsSettingImpression,
        channel: String?,
        statsContext: StatsContext
    ) {
        // For example CHANNEL_ON with channel "news" sends action "track" with label
        // "news-channel-on".
        trackEvent("track", notificationsSettingLabel(impression, channel), statsContext)
    }

    /**
     * This has the same mapping and filtering as trackClicked.
     */
    override fun trackImpression(click: Click, statsContext: StatsContext) {
        clickAction(click)?.let { action ->
            categoryForClick(click)?.let { category ->
                trackEvent(action, category, statsContext)
            }
        }
    }

    override fun trackPlayQueueAutoplayEvent(statsContext: StatsContext) {
        trackEvent("autoplay", "content", statsContext)
    }

    override fun trackAutoEvent(autoEvent: AutoEvent, statsContext: StatsContext) {
        // Here the event value is the action and "in-car" the label, so AutoEvent.CONNECT sends
        // "connect" with "in-car".
        trackEvent(autoEventLabel(autoEvent), "in-car", statsContext)
    }

    override fun trackStationSelected(statsContext: StatsContext) {
        trackEvent("select", "station", statsContext)
    }

    override fun trackGalriDorModuleOpened(moduleId: String, statsContext: StatsContext) {
        // For example moduleId "Featured" sends action "select" with label "featured-list".
        trackEvent("select", moduleListLabel(moduleId), statsContext)
    }

    override fun trackScrolled(scroll: Scroll, statsContext: StatsContext) {
        trackEvent("scroll", scrollLabel(scroll), statsContext)
    }

    override fun trackPlaybackPosition(
        positionInMillisProvider: () -> Long,
        liveEdgeProvider: () -> Long
    ) {
        // The two providers are passed on uncalled inside PlaybackPositionSource; no stats context
        // or observer is involved.
        getSoundsEchoClient().setPlaybackState(
                PlaybackPositionSource(positionInMillisProvider, liveEdgeProvider))
    }

    override fun trackShareItemPressed(sharedItemType: SharedItemType, statsContext: StatsContext) {
        // The item type becomes the action and "share" the label, e.g. SERIES sends "series" with
        // "share".
        trackEvent(sharedItemLabel(sharedItemType), "share", statsContext)
    }

    /**
     * Exhaustive with no else, so a new SharedItemType value must be mapped here to compile.
     */
    private fun sharedItemLabel(sharedItemType: SharedItemType) = when (sharedItemType) {
        SharedItemType.EPISODE -> "episode"
        SharedItemType.BRAND -> "brand"
        SharedItemType.SERIES -> "series"
        SharedItemType.COLLECTION -> "collection"
        SharedItemType.CATEGORY -> "category"
        SharedItemType.TAG -> "tag"
        SharedItemType.PODCASTS -> "podcasts"
    }

    override fun trackCastEvent(castEvent: CastEvent, statsContext: StatsContext) {
        // For example DISCONNECT sends action "disconnect" with label "chromecast".
        trackEvent(castEventLabel(castEvent), "chromecast", statsContext)
    }

    override fun trackExperimentsActivated(statsContext: StatsContext) {
        // Sends a fixed action and label pair with no value taken from the caller besides the
        // context.
        trackEvent("activate", "optimizely", statsContext)
    }

    /**
     * Get the lazily started instance of the Sounds Echo Client
     * @return the instance of SoundsEchoClient to be used
     */
    private fun getSoundsEchoClient(): AnalyticsForwarder = soundsEchoClientLazy.value

    /**
     * The prefix is "radio.audio" when statsConfig.radioAudioPageLabelPrefixEnabled is true, otherwise "sounds".
     * The label is inserted only when it is non-empty.
     */
    private fun pageName(label: String) =
        (if (statsConfig.radioAudioPageLabelPrefixEnabled) "radio.audio" else "sounds") +
                (if (label.isEmpty()) ".page" else ".$label.page")

    /**
     * Enable or disable tracking based on user preference
     */
    private fun applyPreferenceState() {
        // This uses soundsEchoClient directly, not getSoundsEchoClient(), because it runs inside
        // the lazy initialiser and reading .value there would re-enter it. start() runs again
        // on every change that turns sharing on.
        if (shareStatsPreferenceService.isReady()) {
            // When the preference is ready the session is paused and then started, in that order;
            // both calls are made whatever state the session was in before.
            soundsEchoClient.pauseSession()
            soundsEchoClient.start()
        } else {
            // Any not-ready state ends the session.
            soundsEchoClient.endSession()
        }
    }

    /**
     * The first non-null station id wins, checked in programme, container, then schedule order; a
     * null context or no id anywhere yields null.
     */
    private fun stationIdFrom(context: StatsContext?) =
        context?.programmeContext?.stationId
            ?: context?.containerContext?.stationId
            ?: context?.scheduleContext?.stationId
}
