/*
 * Links AirshipPushManager to identity registration, stats and preferences. Construction registers
 * callbacks in a fixed order: it tries push registration, retries it whenever Airship reports a
 * channel or token, sends a stats click for each opened notification (replaying one opened before
 * it was built), and forwards analytics, push and location preferences to Airship. Registration
 * with the identity service needs authentication, a push token and a channel id; if any of them is
 * missing, the attempt ends silently.
 */
package app.push

import app.common2.Logger2
import app.identity.AuthInfoProvider
import app.identity.RegistrationRequestConfig
import app.localconfig.LocalConfig
import app.location.DeviceLocation
import app.location.DeviceLocationNameMapper
import app.location.DeviceLocationRepository
import app.notifications.storage.RecommendationsPushPreferences
import app.notifications.storage.ShareStatsPreferences
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.PushNotificationContext
import com.quarator.sounds.statscore.model.StatsContext
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

class PushStatsCoordinator (
    private val authInfoProvider: AuthInfoProvider,
    private val remoteConfigService: RemoteConfigService,
    private val localConfig: LocalConfig,
    private val pushNotificationsRepository: AirshipPushManager,
    private val shareStatsPreferenceService: ShareStatsPreferences,
    private val pushNotificationsPreferenceService: RecommendationsPushPreferences,
    private val statsBroadcastService: StatsDispatcher,
    locationRepository: DeviceLocationRepository,
    private val pushNotificationsLocationAdapter: DeviceLocationNameMapper,
) {
    /**
     * Accumulated across opens: the page type stays PUSH_NOTIFICATION, and only
     * pushNotificationContext is replaced on each open.
     */
    private var statsContext: StatsContext = StatsContext(
        journeyCurrentState = JourneyCurrentState(
            page = Page(
                type = PageType.PUSH_NOTIFICATION
            )
        )
    )

    init {
        registerForPushNotifications()
        pushNotificationsRepository.channelCreatedListener = {
            registerForPushNotifications()
        }

        pushNotificationsRepository.notificationListener = { notificationInfo ->
            sendNotificationOpenedStats(notificationInfo)
        }

        // Covers a notification opened before notificationListener was assigned above.
        pushNotificationsRepository.lastNotification?.let { notificationInfo ->
            sendNotificationOpenedStats(notificationInfo)
        }

        // Analytics follows isReady() of the share-stats preferences each time that listener
        // fires; before takeOff the call is dropped.
        shareStatsPreferenceService.initialise().addListener {
            pushNotificationsRepository.setAnalyticsEnabled(shareStatsPreferenceService.isReady())
        }

        pushNotificationsPreferenceService.getRecommendationsChanges().addListener {
            pushNotificationsRepository.setPushEnabled(pushNotificationsPreferenceService.isRecommendationsPush)
        }

       locationRepository.addListener { deviceLocation ->
           handleDeviceLocation(deviceLocation)
       }

        // Applies the location already held right away, in addition to later updates through the
        // listener above.
        handleDeviceLocation(locationRepository.getLocation())
    }

    private fun sendNotificationOpenedStats(soundsNotificationInfo: SoundsNotificationInfo) {
        statsContext = statsContext.copy(
            pushNotificationContext = PushNotificationContext(
                notificationId = soundsNotificationInfo.id,
                resultId = soundsNotificationInfo.result,
                customKeys = soundsNotificationInfo.customKeys
            )
        )

        statsBroadcastService.onClick(Click.PUSH_NOTIFICATIONS_OPENED, statsContext)
    }

    /**
     * A location the mapper can't name (null) leaves the tags untouched; otherwise the single name
     * is sent as the tag set.
     */
    private fun handleDeviceLocation(deviceLocation: DeviceLocation) {
        val location  = pushNotificationsLocationAdapter.toName(deviceLocation)
        location?.let { pushNotificationsRepository.setTags(setOf(location)) }
    }

    /**
     * Public and also called from the channel and token callbacks, so it may run several times;
     * each run that gets past the checks sends a new registration.
     */
    fun registerForPushNotifications() {
        if (!authInfoProvider.isAuthenticationAvailable()) {
            return
        }

        val pushToken = pushNotificationsRepository.getPushToken()
        val channelId = pushNotificationsRepository.getChannelId()

        if (pushToken == null || channelId == null) return

        // The notifications URL comes from remote config, while the API key and product come from
        // local config.
        val idv5Config = remoteConfigService.getConfig().idv5Config

        val registrationRequestConfig = RegistrationRequestConfig(
            appDeviceId = pushToken,
            channelId = channelId,
            deviceOS = pushNotificationsRepository.getPlatform(),
            apiKey = localConfig.authToolkitPushApiKey,
            product = localConfig.authToolkitPushProduct,
            url = idv5Config.notificationsUrl
        )

        // The result is only logged; a failure does not trigger a retry here.
        authInfoProvider.register(
            registrationRequestConfig =  registrationRequestConfig,
            onResult = { result: LegacyResult<Unit> ->
                Logger2.log(PushStatsCoordinator::class.simpleName!!, "AuthToolkit.registerForPushNotifications -> $result")
            }
        )
    }
}
