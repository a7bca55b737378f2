/*
 * Answers notification toggle queries by delegating to a recommendations notification state
 * service and a push preferences store. It keeps no state of its own, so each read goes straight
 * to those two collaborators.
 */
package app.notifications

import app.notifications.recommendations.RecommendationsNotificationState
import app.notifications.storage.RecommendationsPushPreferences

class NotificationSettingsDataSourceImpl(
    private val notificationSettingsService: RecommendationsNotificationState,
    private val pushNotificationsPreferencePersistenceService: RecommendationsPushPreferences
) : NotificationSettingsDataSource {

    override val notificationsEnabled: Boolean
        get() = notificationSettingsService.areNotificationsEnabled()

    /**
     * Reads ask the state service whether recommendations can be shown, while writes go to the
     * preferences store instead.
     */
    override var pushNotificationsEnabled: Boolean
        get() = notificationSettingsService.canShowRecommendations()
        set(isEnabled) = pushNotificationsPreferencePersistenceService.setRecommendationsPush(isEnabled)

    override val recommendationPushNotificationsEnabled: Boolean
        get() = pushNotificationsPreferencePersistenceService.isRecommendationsPush
}
