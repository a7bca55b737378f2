package com.quarator.sounds.pushnotifications

import com.quarator.sounds.appconfig.local.LocalConfig
import com.quarator.sounds.auth.AuthToolkit2
import com.quarator.sounds.auth.PushNotificationsProfile
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.internationalization.DeviceLocation
import com.quarator.sounds.internationalization.LocationRepository
import com.quarator.sounds.internationalization.PushNotificationsLocationAdapter
import com.quarator.sounds.preferences.PreferenceService
import com.quarator.sounds.preferences.PushNotificationsPreferenceService
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.PushNotificationContext
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.util.Logger

/**
 * Construction itself registers for push, wires repository callbacks and preference observers, and
 * tracks any notification that was already opened.
 */
class PushNotificationsService(private val authToolkit: AuthToolkit2,
                                private val remoteConfigService: RemoteConfigService,
                                private val localConfig: LocalConfig,
                                private val pushNotificationsRepository: PushNotificationsRepository,
                                private val shareStatsPreferenceService: PreferenceService,
                                private val pushNotificationsPreferenceService: PushNotificationsPreferenceService,
                                private val statsBroadcastService: StatsBroadcastService,
                                locationRepository: LocationRepository,
                                private val pushNotificationsLocationAdapter: PushNotificationsLocationAdapter) {

    /**
     * Each opened notification replaces this with a copy, so the page stays PUSH_NOTIFICATION and
     * only the notification context changes.
     */
    private var statsContext = StatsContext(JourneyCurrentState(Page(PageType.PUSH_NOTIFICATION)))

    init {
        // Register now, and again whenever the repository calls back.
        registerPush()
        // registerPush re-reads the token and GUID on every call, so this callback completes a
        // registration that the first call skipped for want of either.
        pushNotificationsRepository.setOnRegistrationDetailsChanged {
            registerPush()
        }

        // Monitor when any push notifications are opened
        pushNotificationsRepository.setOnNotificationOpened { notification ->
            trackNotificationOpened(notification)
        }

        // The open handler is set first, then any notification that was opened before the service
        // existed is tracked once here.
        pushNotificationsRepository.getOpenedNotification()?.let { notification -> // Track a notification that was already opened, if any.
            trackNotificationOpened(notification)
        }

        // Monitor enable/disable of push notifications
        val shareStatsPreferenceObserver : (Unit) -> Unit = {
            shareStatsPreferenceService.isEnabled().let { preference ->
                pushNotificationsRepository.setShareStatsEnabled(preference)
            }
        }
        // The current share-stats value is not applied here; the repository is only updated when
        // this observer fires.
        shareStatsPreferenceService.getChanged().addObserver(shareStatsPreferenceObserver)

        val pushNotificationsEnabledPreferenceObserver : (Unit) -> Unit = {
            pushNotificationsPreferenceService.isEnabled().let { preference ->
                pushNotificationsRepository.setPushNotificationsEnabled(preference)
            }
        }
        pushNotificationsPreferenceService.getChanged().addObserver(pushNotificationsEnabledPreferenceObserver)

        locationRepository.addObserver { deviceLocation -> registerLocationTopic(deviceLocation) }
        // Unlike the preferences, the current location is applied now as well as on each later
        // change.
        registerLocationTopic(locationRepository.getLocation())
    }

    fun registerPush() {
        // Nothing is retried here; a later registration happens only through the repository
        // callback or another caller.
        if (!authToolkit.isPushRegistrationAvailable()) {
            return
        }

        // 0. Grab current registration properties.
        val deviceToken = pushNotificationsRepository.getDeviceToken()
        val guid = pushNotificationsRepository.getGuid()

        if (deviceToken == null || guid == null) {
            return // Only register when there is both a device token and a GUID.
        }

        // 1. Construct ATK2 profile.
        val idv5Config = remoteConfigService.getCurrentConfig().idv5Config
        val pushNotificationsProfile = PushNotificationsProfile(
                deviceToken,
                guid,
                pushNotificationsRepository.getDeviceId(),
                localConfig.getAppId(),
                localConfig.getAppVersion(),
                idv5Config.notificationsUrl)

        // 2. Pass fully-formed object to ATK2.
        authToolkit.registerForPushNotifications(pushNotificationsProfile) { result ->
            Logger.log(PushNotificationsService::class.simpleName!!, "AuthToolkit.registerForPushNotifications -> $result")
        }
    }

    private fun trackNotificationOpened(notificationInfo : NotificationInfo) {
        // copy keeps the journey state and changes only the push notification context.
        statsContext = statsContext.copy(
            pushNotificationContext = PushNotificationContext(
                notificationInfo.getId(),
                notificationInfo.getCampaignId(),
                notificationInfo.getLabels(),
            )
        )
        statsBroadcastService.trackClicked(Click.PUSH_NOTIFICATIONS_OPENED, statsContext)
    }

    private fun registerLocationTopic(location : DeviceLocation) {
        // A null topic leaves the existing topics as they are; otherwise the whole set becomes
        // this single topic.
        pushNotificationsLocationAdapter.getTopic(location)?.let {
            pushNotificationsRepository.setTopics(setOf(it))
        }
    }

}
