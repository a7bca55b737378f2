/*
 * Turns a stream of notification settings into one of three UI states exposed as LiveData, and
 * forwards user actions to the settings component. On creation it launches the collector before
 * asking the refresher to reload. Only publishState writes the state, so every UI change arrives
 * through the observed stream.
 */
package notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.notification.NotificationUpSellUiState
import app.notification.NotificationsUiState
import app.notification.SwitchOptionItemUiState
import app.notifications.NotificationSettingsData
import app.notifications.recommendations.ResourceStrings
import app.notifications.settings.NotificationsSettingsComponent
import app.notifications2.NotificationsSettingsStateObservable
import kotlinx.coroutines.launch

class NotificationsSettingsViewModel(
        labelProvider: ResourceStrings,
        private val notificationsSettingsStateObservable: NotificationsSettingsStateObservable,
        private val notificationsSettingsUseCaseContainer: NotificationsSettingsComponent
) : ViewModel() {

    /**
     * viewModelScope runs on the main dispatcher, which setting value directly requires.
     */
    private val _state = MutableLiveData<NotificationsUiState>()
    val state: LiveData<NotificationsUiState> = _state

    /**
     * Built once; enabledItem takes the title label and disabledItem the subtitle label.
     */
    private val enabledItem = NotificationUpSellUiState(title = labelProvider.title)
    private val disabledItem = NotificationUpSellUiState(title = labelProvider.subtitle)

    var onCancelAction: (() -> Unit)? = null
    var onSaveAction: (() -> Unit)? = null

    init {
        observeState()
        refresh()
    }

    private fun publishState(newState: NotificationSettingsData) {
        // Branch order matters: push enabled wins even when notifications are disabled; the
        // all-disabled up-sell appears only when push is off too.
        when {
            newState.arePushNotificationsEnabled -> _state.value = NotificationsUiState.AllUiNotificationsEnabled(
                    switchOptionItemUiState = SwitchOptionItemUiState(newState.areRecommendationPushNotificationsEnabled)
            )
            // Push off with notifications off gives AllUiNotificationsDisabled with the subtitle
            // item; push off with notifications on falls to PushUiNotificationsDisabled with the
            // title item.
            !newState.areNotificationsEnabled -> _state.value = NotificationsUiState.AllUiNotificationsDisabled(disabledItem)
            else -> _state.value = NotificationsUiState.PushUiNotificationsDisabled(enabledItem)
        }
    }

    private fun observeState() {
        viewModelScope.launch {
            // collect suspends until the scope is cancelled, and each emission replaces the
            // previous UI state.
            notificationsSettingsStateObservable.state.collect {
                publishState(it)
            }
        }

    }

    /**
     * Publishes nothing itself; any new value reaches the UI through the collector.
     */
    fun refresh() {
        notificationsSettingsUseCaseContainer.refresher.refresh()
    }

    fun refreshSettings() {
        notificationsSettingsUseCaseContainer.toggle.toggle()
    }

    /**
     * Events are reported before onSaveAction runs; with no callback set, only the report happens.
     */
    fun save() {
        notificationsSettingsUseCaseContainer.events.report()
        onSaveAction?.invoke()
    }

}
