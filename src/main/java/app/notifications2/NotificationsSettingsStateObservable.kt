/*
 * Holds the current notification settings in a state flow that starts with all three flags false,
 * and exposes it to readers only as a read-only StateFlow.
 */
package app.notifications2

import app.notifications.NotificationSettingsData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class NotificationsSettingsStateObservable {
    private val stateFlow = MutableStateFlow(NotificationSettingsData(false, false, false))

    val state: StateFlow<NotificationSettingsData> = stateFlow.asStateFlow()

    fun updateState(newState: NotificationSettingsData) {
        // The previous value is ignored and replaced whole; StateFlow does not re-emit a value
        // equal to the current one.
        stateFlow.update { newState }
    }
}
