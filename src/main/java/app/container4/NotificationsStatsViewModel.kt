/*
 * Sends one-off impression stats about device and notification settings. Methods that take an
 * AppEntryContext build their stats context from the current tab's page type, and they send
 * nothing when that tab has no page type. The font-size and screen-reader methods report against a
 * fixed DEVICE_SETTINGS page instead. Each method reads its setting from an injected service at
 * call time and maps it to an on/off style impression value. The reported state is therefore
 * whatever the service holds at the moment of the call.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.containerpage.AppEntryContext
import app.device.DeviceInfo
import app.notification.permission.NotificationOsPermissionPersistenceService
import app.notifications.recommendations.RecommendationsNotificationState
import app.notifications.storage.RecommendationsPushPreferences
import app.playqueue7.StatsDispatcher
import app.stats2.DarkModeImpression
import app.renmeto.toDarkModeStatus
import com.quarator.sounds.statscore.FontSize
import com.quarator.sounds.statscore.NotificationOSPermissionDialogImpression
import com.quarator.sounds.statscore.NotificationsSettingImpression
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.ScreenReaderStatus
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import app.darkmode.DarkModeService
import com.quarator.sounds.darkmode.DarkModeStatus

/**
 * Keeps no state of its own, so every method can be called repeatedly and sends a fresh event each
 * time.
 */
class NotificationsStatsViewModel(private val statsBroadcastService: StatsDispatcher,
                                  private val notificationSettingsService: RecommendationsNotificationState,
                                  private val darkModeService: DarkModeService,
                                  private val deviceInformationService: DeviceInfo,
                                  private val notificationOSPermissionPersistenceService: NotificationOsPermissionPersistenceService,
                                  private val pushNotificationsPreferencePersistenceService: RecommendationsPushPreferences) : ViewModel() {

    fun trackAppEntry(appEntryContext: AppEntryContext) {
        // Dark-mode status takes two steps: the stored preference is read, then resolved into a
        // status. That status is converted to the stats enum by toDarkModeStatus.
        createStatsContext(appEntryContext)?.let { context ->
            val darkModeStatus: DarkModeStatus = darkModeService.getDarkModeSetting().let { preference ->
                darkModeService.getDarkModeStatus(preference)
            }

            statsBroadcastService.onDarkModeImpression(
                    darkModeImpressionEvent = DarkModeImpression(darkModeStatus.toDarkModeStatus()),
                    statsContext = context)
        }
    }

    /**
     * Font size and screen reader events always use a DEVICE_SETTINGS page marked as an
     * impression, not the current tab.
     */
    fun trackFontSize() {
        // The raw font scale is bucketed by toFontSize; see the examples there.
        val fontSize = deviceInformationService.getFontScale().toFontSize()
        val statsContext = StatsContext(journeyCurrentState = JourneyCurrentState(page = Page(type = PageType.DEVICE_SETTINGS)),
                isImpression = true)

        statsBroadcastService.onFontSizeChanged(fontSize = fontSize, statsContext = statsContext)
    }

    fun trackScreenReaderStatus() {
        val screenReaderStatus = if (deviceInformationService.isTabletDevice()) {
            ScreenReaderStatus.ON
        } else {
            ScreenReaderStatus.OFF
        }
        val statsContext = StatsContext(journeyCurrentState = JourneyCurrentState(page = Page(type = PageType.DEVICE_SETTINGS)),
                isImpression = true)

        statsBroadcastService.onScreenReaderStatusChanged(screenReaderStatus, statsContext)
    }

    fun trackOsNotificationSetting(appEntryContext: AppEntryContext) {
        createStatsContext(appEntryContext)?.let { context ->
            val impression = if (notificationSettingsService.areNotificationsEnabled()) {
                NotificationsSettingImpression.OS_ON
            } else {
                NotificationsSettingImpression.OS_OFF
            }

            statsBroadcastService.onNotificationsSettingImpression(impression, context)
        }
    }

    fun trackChannelNotificationSetting(appEntryContext: AppEntryContext) {
        createStatsContext(appEntryContext)?.let { context ->
            val impression = if (notificationSettingsService.canShowRecommendations()) {
                NotificationsSettingImpression.CHANNEL_ON
            } else {
                NotificationsSettingImpression.CHANNEL_OFF
            }

            statsBroadcastService.onNotificationsSettingImpression(
                    impression = impression,
                    statsContext = context,
                    settingName = notificationSettingsService.recommendationsChannelId
            )
        }
    }

    fun trackInAppNotificationSetting(appEntryContext: AppEntryContext) {
        createStatsContext(appEntryContext)?.let { context ->
            val impression = if (pushNotificationsPreferencePersistenceService.isRecommendationsPush) {
                NotificationsSettingImpression.IN_APP_ON
            } else {
                NotificationsSettingImpression.IN_APP_OFF
            }

            statsBroadcastService.onNotificationsSettingImpression(impression, context)
        }
    }

    fun trackOsPermissionDialog (appEntryContext: AppEntryContext) {
        createStatsContext(appEntryContext)?.let { context ->
            val permissionDialog = if (notificationOSPermissionPersistenceService.isOsPermissionDialogueSeen()) {
                NotificationOSPermissionDialogImpression.OS_PERMISSION_SEEN
            } else {
                NotificationOSPermissionDialogImpression.OS_PERMISSION_NOT_SEEN
            }

            // The copy keeps the tab's page but marks it as an impression, which the other
            // tab-based impressions here do not set.
            statsBroadcastService.onPermissionDialogImpression(
                    notificationPrePermissionTakeOverImpression = permissionDialog,
                    statsContext = context.copy(isImpression = true))
        }
    }

    /**
     * Returns null for tabs without a page type, which makes each caller's let block skip sending.
     * For example, currentTab MUSIC sends nothing, while LISTEN yields a context whose page type
     * is LISTEN.
     */
    private fun createStatsContext(appEntryContext: AppEntryContext): StatsContext? {
        return appEntryContext.currentTab.toPageType()?.let { pageType ->
            StatsContext(journeyCurrentState = JourneyCurrentState(page = Page(type = pageType)))
        }
    }

    /**
     * The when has no else branch, so adding a HomeTab value stops compilation here until that
     * value is mapped.
     */
    private fun HomeViewModel.HomeTab.toPageType(): PageType? {
        return when (this) {
            HomeViewModel.HomeTab.LISTEN -> PageType.LISTEN
            HomeViewModel.HomeTab.SEARCH -> PageType.SEARCH
            HomeViewModel.HomeTab.MY_SOUNDS -> PageType.MY_SOUNDS
            HomeViewModel.HomeTab.MUSIC -> null
            HomeViewModel.HomeTab.PODCASTS -> null
        }
    }

    /**
     * Out-of-range values are caught first: 0.7 gives BELOW_ZERO_POINT_EIGHT and 2.5 gives
     * ABOVE_TWO_POINT_ZERO. Inside the range, only exact float equality selects a bucket. So 2.0,
     * which is not greater than 2.00, reaches TWO_POINT_ZERO, while an unlisted scale such as 1.2
     * falls to the else branch and is reported as ONE_POINT_ZERO.
     */
    private fun Float.toFontSize(): FontSize = when {
        this < 0.80f -> FontSize.BELOW_ZERO_POINT_EIGHT
        this > 2.00f -> FontSize.ABOVE_TWO_POINT_ZERO
        this == 0.8f -> FontSize.ZERO_POINT_EIGHT
        this == 0.85f -> FontSize.ZERO_POINT_EIGHT_FIVE
        this == 0.9f -> FontSize.ZERO_POINT_NINE
        this == 1.0f -> FontSize.ONE_POINT_ZERO
        this == 1.1f -> FontSize.ONE_POINT_ONE
        this == 1.15f -> FontSize.ONE_POINT_ONE_FIVE
        this == 1.3f -> FontSize.ONE_POINT_THREE
        this == 1.45f -> FontSize.ONE_POINT_FOUR_FIVE
        this == 1.5f -> FontSize.ONE_POINT_FIVE
        this == 1.7f -> FontSize.ONE_POINT_SEVEN
        this == 2.0f -> FontSize.TWO_POINT_ZERO
        else -> FontSize.ONE_POINT_ZERO
    }
}
