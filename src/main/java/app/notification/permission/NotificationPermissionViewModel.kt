/*
 * Decides whether to show the OS notification permission prompt and records what happens around
 * it. The host assigns the two lateinit checks before calling shouldShowPrompt. Permission results
 * only send click stats. Dismissal updates the stats context, saves the dialogue as seen, and then
 * calls the optional onFinished callback.
 */
package app.notification.permission

import androidx.lifecycle.ViewModel
import app.device.DeviceInfo
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext

class NotificationPermissionViewModel(
    private val remoteConfigService: RemoteConfigService,
    private val notificationOSPermissionPersistenceService: NotificationOsPermissionPersistenceService,
    private val deviceInformationService: DeviceInfo,
    private val statsBroadcastService: StatsDispatcher
) : ViewModel() {

    lateinit var areSystemNotificationsEnabled: () -> Boolean
    lateinit var hasSeenAndDeniedBefore: () -> Boolean

    var onFinished: (() -> Unit)? = null

    private fun createStatsContext(): StatsContext {
        return StatsContext(
            JourneyCurrentState(
                Page(PageType.OS_NOTIFICATION_PERMISSION_DIALOG)
            )
        )
    }

    private fun isPromptEnabled(): Boolean {
        return remoteConfigService.getConfig().osNotificationPermissionConfig.promptEnabled
    }

    private fun isNotificationsEnabledOnDevice(): Boolean {
        // Delegates to the device's Android 13 check; when that returns false, shouldShowPrompt
        // returns false.
        return deviceInformationService.isAndroid13OrLater()
    }

    private fun trackDenyNotification() {
        statsBroadcastService.onClick(Click.OS_NOTIFICATION_PERMISSION_DO_NOT_ALLOW_NOTIFICATION, createStatsContext())
    }

    private fun trackAllowNotification() {
        statsBroadcastService.onClick(Click.OS_NOTIFICATION_PERMISSION_ALLOW_NOTIFICATION, createStatsContext())
    }

    fun shouldShowPrompt(): Boolean {
        // All four conditions must hold. Because && short-circuits, the device and remote-config
        // checks run first, and the lateinit lambdas are read and invoked only when both pass.
        return isNotificationsEnabledOnDevice() && isPromptEnabled() && !areSystemNotificationsEnabled.invoke() && !hasSeenAndDeniedBefore.invoke()
    }

    fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            trackAllowNotification()
        } else {
            trackDenyNotification()
        }
    }

    fun dismissPermissionDialogue() {
        statsBroadcastService.onStatsContextChanged(createStatsContext())
        // After this save, isOsPermissionDialogueSeen returns true, and onFinished runs only once
        // the value has been written.
        notificationOSPermissionPersistenceService.setOsPermissionDialogueSeen(true)
        onFinished?.invoke()
    }
}
