/*
 * Defines the three states the settings screen can show. The enabled state carries switch data,
 * while both disabled states carry upsell data.
 */
package app.notification

sealed class NotificationsUiState {
    data class AllUiNotificationsEnabled(
        val switchOptionItemUiState: SwitchOptionItemUiState
    ) : NotificationsUiState()

    data class AllUiNotificationsDisabled(
        val notificationUpSellUiState: NotificationUpSellUiState
    ) : NotificationsUiState()

    data class PushUiNotificationsDisabled(
        val notificationUpSellUiState: NotificationUpSellUiState
    ) : NotificationsUiState()
}
