/*
 * Wires the notification settings feature together. One interactor is built over a data source
 * made from the two given settings services, and one stats reporter wraps the dispatcher. Both are
 * shared by the event, toggle and refresh entry points, which all publish to the same controller.
 */
package app.notifications.settings

import app.notifications.NotificationSettingsDataSourceImpl
import app.notifications.NotificationSettingsInteractor
import app.notifications.recommendations.RecommendationsNotificationState
import app.notifications.recommendations.StatsEventReporter
import app.notifications.storage.RecommendationsPushPreferences
import app.notifications2.NotificationsSettingsController
import app.playqueue7.StatsDispatcher

class NotificationsSettingsComponent(statsBroadcastService: StatsDispatcher, notificationsSettingsService: RecommendationsNotificationState, pushNotificationsPreferencePersistenceService: RecommendationsPushPreferences, notificationsSettingsStatePublisher: NotificationsSettingsController) {

    /**
     * Toggle and refresher hold this same instance, so both read and write settings through one
     * interactor.
     */
    private val repository = NotificationSettingsInteractor(NotificationSettingsDataSourceImpl(notificationsSettingsService, pushNotificationsPreferencePersistenceService))
    private val eventReporter = StatsEventReporter(statsBroadcastService)
    val events = NotificationsSettingsEvents(eventReporter)
    val toggle = NotificationsSettingsToggle(repository, notificationsSettingsStatePublisher, eventReporter)
    val refresher = NotificationsSettingsRefresher(notificationsSettingsStatePublisher, repository, eventReporter)
}
