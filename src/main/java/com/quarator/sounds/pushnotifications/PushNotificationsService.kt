package com.quarator.sounds.pushnotifications

import app.identity.AuthInfoProvider
import app.identity.RegistrationRequestConfig
import app.localconfig.LocalConfig
import app.location.DeviceLocation
import app.location.DeviceLocationNameMapper
import app.location.DeviceLocationRepository
import app.notifications.storage.RecommendationsPushPreferences
import app.notifications.storage.ShareStatsPreferences
import app.push.AirshipPushManager
import app.push.SoundsNotificationInfo
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.PushNotificationContext
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.util.Logger
import result.LegacyResult

/**
 * Construction itself registers for push, wires repository callbacks and preference observers, and
 * tracks any notification that was already opened.
 */
class PushNotificationsService(private val authToolkit: AuthInfoProvider,
                                private val remoteConfigService: RemoteConfigService,
                                private val localConfig: LocalConfig,
                                private val pushNotificationsRepository: AirshipPushManager,
                                private val shareStatsPreferenceService: ShareStatsPreferences,
                                private val pushNotificationsPreferenceService: RecommendationsPushPreferences,
                                private val statsBroadcastService: StatsBroadcastService,
                                locationRepository: DeviceLocationRepository,
                                private val pushNotificationsLocationAdapter: DeviceLocationNameMapper) {

    /**
     * Each opened notification replaces this with a copy, so the page stays PUSH_NOTIFICATION and
     * only the notification context changes.
     */
    private var statsContext = StatsContext(JourneyCurrentState(Page(PageType.PUSH_NOTIFICATION)))

    init {
        // Register now, and again whenever the repository calls back.
        registerPush()
        // registerPush re-reads the token and channel id on every call, so this callback completes a
        // registration that the first call skipped for want of either.
        pushNotificationsRepository.channelCreatedListener = {
            registerPush()
        }

        // Monitor when any push notifications are opened
        pushNotificationsRepository.notificationListener = { notification ->
            trackNotificationOpened(notification)
        }

        // The open handler is set first, then any notification that was opened before the service
        // existed is tracked once here.
        pushNotificationsRepository.lastNotification?.let { notification -> // Track a notification that was already opened, if any.
            trackNotificationOpened(notification)
        }

        // Monitor enable/disable of push notifications
        val shareStatsPreferenceObserver : (Unit) -> Unit = {
            shareStatsPreferenceService.isReady().let { preference ->
                pushNotificationsRepository.setAnalyticsEnabled(preference)
            }
        }
        // The current share-stats value is not applied here; the repository is only updated when
        // this observer fires.
        shareStatsPreferenceService.initialise().addListener(shareStatsPreferenceObserver)

        val pushNotificationsEnabledPreferenceObserver : (Unit) -> Unit = {
            pushNotificationsPreferenceService.isRecommendationsPush.let { preference ->
                pushNotificationsRepository.setPushEnabled(preference)
            }
        }
        pushNotificationsPreferenceService.getRecommendationsChanges().addListener(pushNotificationsEnabledPreferenceObserver)

        locationRepository.addListener { deviceLocation -> registerLocationTopic(deviceLocation) }
        // Unlike the preferences, the current location is applied now as well as on each later
        // change.
        registerLocationTopic(locationRepository.getLocation())
    }

    fun registerPush() {
        // Nothing is retried here; a later registration happens only through the repository
        // callback or another caller.
        if (!authToolkit.isAuthenticationAvailable()) {
            return
        }

        // 0. Grab current registration properties.
        val deviceToken = pushNotificationsRepository.getPushToken()
        val guid = pushNotificationsRepository.getChannelId()

        if (deviceToken == null || guid == null) {
            return // Only register when there is both a push token and a channel id.
        }

        // 1. Construct the registration request.
        val idv5Config = remoteConfigService.getCurrentConfig().idv5Config
        val pushNotificationsProfile = RegistrationRequestConfig(
                deviceToken,
                guid,
                pushNotificationsRepository.getPlatform(),
                localConfig.authToolkitPushApiKey,
                localConfig.authToolkitPushProduct,
                idv5Config.notificationsUrl)

        // 2. Pass the fully-formed request to the sign-in library.
        authToolkit.register(pushNotificationsProfile) { result: LegacyResult<Unit> ->
            Logger.log(PushNotificationsService::class.simpleName!!, "AuthToolkit.registerForPushNotifications -> $result")
        }
    }

    private fun trackNotificationOpened(notificationInfo : SoundsNotificationInfo) {
        // copy keeps the journey state and changes only the push notification context.
        statsContext = statsContext.copy(
            pushNotificationContext = PushNotificationContext(
                notificationInfo.id,
                notificationInfo.result,
                notificationInfo.customKeys,
            )
        )
        statsBroadcastService.clicked(Click.PUSH_NOTIFICATIONS_OPENED, statsContext)
    }

    private fun registerLocationTopic(location : DeviceLocation) {
        // A location with no name leaves the existing tags as they are; otherwise the whole set
        // becomes this single tag.
        pushNotificationsLocationAdapter.toName(location)?.let {
            pushNotificationsRepository.setTags(setOf(it))
        }
    }

}
