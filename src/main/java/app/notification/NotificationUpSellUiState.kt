/*
 * Immutable UI state holding a single title string for an up-sell notification.
 */
package app.notification

data class NotificationUpSellUiState(
    val title: String
)
