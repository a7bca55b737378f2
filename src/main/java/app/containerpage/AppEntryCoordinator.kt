/*
 * Coordinates what happens as the app opens. When the screen configuration has not changed,
 * construction picks at most one startup action, in priority order: handle the intent message,
 * dismiss the notification permission dialogue, show a highlight, or show a ratings prompt.
 * Construction then marks the ratings prompt as visible. Tab selections record app-entry stats.
 * The first selection after a configuration change only clears the screenConfigurationHasChanged
 * flag, so that selection is not tracked.
 */
package app.containerpage

import app.container4.HomeViewModel
import app.container4.NotificationsStatsViewModel
import app.highlight.HighlightGate
import app.highlight.ShowHighlightModel
import app.message.core.Message
import app.message.core.MessageHandler
import app.messages.ShowRatingsPromptModel
import app.notification.permission.NotificationPermissionViewModel
import ratings.DisplayPoint
import ratings.RatingsPromptViewModel

/**
 * Deals with the app level logic that requires the application to just be open
 * to manage the timing of events (i.e. showing key dialogs, presenting messages).
 */
internal class AppEntryCoordinator(
    private val messageHandler: MessageHandler,
    private val showHighlight: (highlightModel: ShowHighlightModel) -> Unit,
    private val showRatingsPrompt: (showRatingsPromptModel: ShowRatingsPromptModel) -> Unit,
    private val highlightConfigurationViewModel: HighlightGate,
    private val ratingsPromptViewModel: RatingsPromptViewModel,
    private val notificationViewModel: NotificationPermissionViewModel,
    private val appEntryStatsViewModel: NotificationsStatsViewModel,
    private val intentMessage: Message?,
    private var screenConfigurationHasChanged: Boolean
) {
    /**
     * Fixed at construction, so a non-null intent message always wins the startup choice over
     * every other prompt.
     */
    private val hasIntentMessage = intentMessage != null

    init {
        if (!screenConfigurationHasChanged) {
            showStartupPrompt()
        }
        // This runs after showStartupPrompt has read promptVisible. A fresh RatingsPromptViewModel
        // therefore yields COLD_START, and any later coordinator built on the same instance yields
        // WARM_START.
        ratingsPromptViewModel.promptVisible = true
    }

    private fun showStartupPrompt() {
        // promptVisible is true only when an earlier coordinator on this view model has finished
        // init, which makes this a warm start.
        val displayPoint =
                if (ratingsPromptViewModel.promptVisible) {
                    DisplayPoint.WARM_START
                } else {
                    DisplayPoint.COLD_START
                }

        when {
            // The let only repeats the null check already made by hasIntentMessage. The when stops
            // at the first matching branch.
            hasIntentMessage -> {
                intentMessage?.let {
                    messageHandler.handleMessage(it)
                }
            }
            // When this check is true, the highlight and ratings checks are not evaluated at all.
            notificationViewModel.shouldShowPrompt() -> notificationViewModel.dismissPermissionDialogue()
            // with brings the config's id, titleText, bodyText, actionText and imageUrlTemplate
            // into scope, in the order ShowHighlightModel takes them.
            highlightConfigurationViewModel.shouldShowHighlight() -> with(highlightConfigurationViewModel.highlightConfig) {
                showHighlight(
                        ShowHighlightModel(
                                id,
                                titleText,
                                bodyText,
                                actionText,
                                imageUrlTemplate
                        )
                )
            }
            // If no branch matches, startup shows nothing.
            ratingsPromptViewModel.shouldShowPrompt(displayPoint) -> {
                showRatingsPrompt(ShowRatingsPromptModel(displayPoint))
            }
        }
    }

    /**
     * The first five calls share one AppEntryContext. Font size and screen reader status are
     * tracked without the tab.
     */
    private fun trackTabSelection(selectedTab: HomeViewModel.HomeTab) {
        val appEntryContext = AppEntryContext(selectedTab)
        appEntryStatsViewModel.trackAppEntry(appEntryContext)
        appEntryStatsViewModel.trackInAppNotificationSetting(appEntryContext)
        appEntryStatsViewModel.trackOsNotificationSetting(appEntryContext)
        appEntryStatsViewModel.trackChannelNotificationSetting(appEntryContext)
        appEntryStatsViewModel.trackOsPermissionDialog(appEntryContext)
        appEntryStatsViewModel.trackFontSize()
        appEntryStatsViewModel.trackScreenReaderStatus()
    }

    /**
     * Example: after a rotation the coordinator is built with true, so init shows no prompt. The
     * first onTabSelected resets the flag without tracking, and the second one tracks.
     */
    fun onTabSelected(selectedTab: HomeViewModel.HomeTab) {
        if (!screenConfigurationHasChanged) {
            trackTabSelection(selectedTab)
        } else {
            screenConfigurationHasChanged = false
        }
    }
}
