/*
 * Adapts preference storage, notification state and stats dispatching for the presenter. trackPage
 * publishes a new stats context and keeps it. Click tracking reuses the last kept context and does
 * nothing until a page has been tracked.
 */
package pushsettings

import androidx.lifecycle.ViewModel
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import app.notifications.recommendations.RecommendationsNotificationState
import app.playqueue7.StatsDispatcher
import app.notifications.storage.RecommendationsPushPreferences

class PushNotificationsViewModel(
    private val pushNotificationsPreferencePersistenceService: RecommendationsPushPreferences,
    private val statsBroadcastService: StatsDispatcher,
    private val notificationSettingsService: RecommendationsNotificationState
) : ViewModel() {

    /**
     * Null until the first trackPage call; it is replaced on every later call.
     */
    private var statsContext: StatsContext? = null

    fun areNotificationsEnabled(): Boolean {
        // The answer comes from the recommendations notification state, not from the stored push
        // preference.
        return notificationSettingsService.canShowRecommendations()
    }

    fun isPushPreferenceOn(): Boolean {
        return pushNotificationsPreferencePersistenceService.isRecommendationsPush
    }

    fun trackPage(page: Page) {
        val newStatsContext =
            StatsContext(
                JourneyCurrentState(
                    page
                )
            )
        // The dispatcher is told about the new context before it is kept for later clicks.
        statsBroadcastService.onStatsContextChanged(newStatsContext)
        statsContext = newStatsContext
    }

    fun trackToggle(isPushNotificationTurnedOn: Boolean) {
        statsContext?.let {
            statsBroadcastService.onClick(
                if (isPushNotificationTurnedOn) {
                    Click.IN_APP_GENERAL_PUSH_NOTIFICATIONS_SETTINGS_ON
                } else {
                    Click.IN_APP_GENERAL_PUSH_NOTIFICATIONS_SETTINGS_OFF
                },
                it
            )
        }
    }

    fun trackOsSettingsDeeplink() {
        statsContext?.let {
            statsBroadcastService.onClick(
                Click.PUSH_NOTIFICATIONS_DEEPLINK_OS_SETTINGS,
                it
            )
        }
    }

    fun savePushPreference(isPushPreferenceSwitchedOn: Boolean) {
        // Only the stored preference is written here; tracking is a separate call.
        pushNotificationsPreferencePersistenceService.setRecommendationsPush(isPushPreferenceSwitchedOn)
    }
}
