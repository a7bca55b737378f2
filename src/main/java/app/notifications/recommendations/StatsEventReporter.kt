package app.notifications.recommendations

import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext

/**
 * Reports the notification settings page to stats: the page shown (settings while push
 * notifications are enabled, the upsell otherwise) and the clicks made on it, which are
 * attributed to the last page reported. Clicks before any page is reported send nothing.
 */
class StatsEventReporter(private val statsBroadcastService: StatsDispatcher) : PushNotificationsListener {

    private var statsContext: StatsContext? = null

    override fun onSettingsRequested() {
        statsContext?.let {
            statsBroadcastService.onClick(Click.PUSH_NOTIFICATIONS_DEEPLINK_OS_SETTINGS, it)
        }
    }

    override fun onPushNotificationsEnabledChanged(arePushNotificationsEnabled: Boolean) {
        val pageType = if (arePushNotificationsEnabled) {
            PageType.PUSH_NOTIFICATIONS_SETTINGS
        } else {
            PageType.PUSH_NOTIFICATIONS_UPSELL
        }
        val newStatsContext = StatsContext(JourneyCurrentState(Page(pageType)))
        statsBroadcastService.onStatsContextChanged(newStatsContext)
        statsContext = newStatsContext
    }

    override fun onTurnedOnChanged(isTurnedOn: Boolean) {
        statsContext?.let {
            statsBroadcastService.onClick(
                if (isTurnedOn) {
                    Click.IN_APP_GENERAL_PUSH_NOTIFICATIONS_SETTINGS_ON
                } else {
                    Click.IN_APP_GENERAL_PUSH_NOTIFICATIONS_SETTINGS_OFF
                },
                it
            )
        }
    }
}
