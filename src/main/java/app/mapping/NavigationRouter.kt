/*
 * Turns navigation-state changes and UI requests into messages posted through a MessageMarshal, or
 * into calls on the dialog and share-sheet callbacks passed in. While constructing, the init block
 * registers one forwarding handler on the marshal for each of the six message types this class
 * posts. Each handler looks up the forwarder's current receiver when a message arrives and passes
 * the message on. onNavigationStateChanged maps each NavigationState to exactly one action.
 * onShown, onHidden and the public show methods post ShowStatusMessage instances built from fixed
 * string, icon and tint resources.
 */
package app.mapping

import com.quarator.sounds.util.Logger
import app.download8.ShowMoreEpisodesNavigationData
import app.legacymetadata.mappers.LegacyContainerIdMapper
import app.message.core.MessageMarshal
import app.messages.NavigateHomeMessage
import app.messages.OpenFeedbackMessage
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowExternalLinkMessage
import app.navigation.NavigationState
import app.navigation.NavigationStateListener
import app.share2.ShareContentItem
import app.statusmessage.ShowStatusMessage
import settings.CompactScreenMessage
import com.quarator.sounds.R
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page

/**
 * journeyOrigin is passed unchanged into every ShowContainerPage. showDialog receives a
 * TrackModalState for the modal cases. showShareSheet gets the content item and option-selected
 * listener taken from a Share state.
 */
class NavigationRouter(
    private val journeyOrigin: JourneyOrigin,
    private val messageMarshal: MessageMarshal,
    private val showDialog: (NavigationState.TrackModalState) -> Unit,
    private val showShareSheet: (ShareContentItem, (String?) -> Unit) -> Unit,
) : NavigationStateListener {

    /**
     * The six blocks differ only in the message class. Each copies the handler map into a mutable
     * map, adds one entry and stores a read-only copy back, so the marshal's map is replaced
     * rather than mutated in place.
     */
    init {
        // Forward each of these message types to the marshal's current receiver; a type may only be registered once.
        messageMarshal.forwarder.let { forwarder ->
            val marshal = forwarder.marshal
            val messageClass = NavigateHomeMessage::class
            // check throws IllegalStateException if the class already has a handler. A second
            // router built over the same marshal therefore fails at this first block, before it
            // adds any entry, as long as the earlier entries are still present.
            check(!marshal.handlers.containsKey(messageClass)) {
                "Only one message handler should be set for this message class : ${messageClass.simpleName}"
            }
            marshal.handlers = marshal.handlers.toMutableMap().apply {
                put(messageClass) { message ->
                    if (message is NavigateHomeMessage) {
                        // receiverProvider is called for every message rather than once at
                        // registration. When it returns null, the safe call drops the message
                        // without logging.
                        forwarder.receiverProvider()?.handleMessage(message)
                    } else {
                        // Reached only when this handler is invoked with a message of another
                        // class. Such a message is logged under MessageMarshal's simple name and
                        // is not forwarded.
                        Logger.warn(
                            MessageMarshal::class.simpleName!!,
                            "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                        )
                    }
                }
            }.toMap()
        }
        messageMarshal.forwarder.let { forwarder ->
            val marshal = forwarder.marshal
            // ShowContainerPage is the import alias for ShowContainerPageMessage, so this entry is
            // keyed on that class.
            val messageClass = ShowContainerPage::class
            check(!marshal.handlers.containsKey(messageClass)) {
                "Only one message handler should be set for this message class : ${messageClass.simpleName}"
            }
            marshal.handlers = marshal.handlers.toMutableMap().apply {
                put(messageClass) { message ->
                    if (message is ShowContainerPage) {
                        forwarder.receiverProvider()?.handleMessage(message)
                    } else {
                        Logger.warn(
                            MessageMarshal::class.simpleName!!,
                            "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                        )
                    }
                }
            }.toMap()
        }
        messageMarshal.forwarder.let { forwarder ->
            val marshal = forwarder.marshal
            val messageClass = ShowExternalLinkMessage::class
            check(!marshal.handlers.containsKey(messageClass)) {
                "Only one message handler should be set for this message class : ${messageClass.simpleName}"
            }
            marshal.handlers = marshal.handlers.toMutableMap().apply {
                put(messageClass) { message ->
                    if (message is ShowExternalLinkMessage) {
                        forwarder.receiverProvider()?.handleMessage(message)
                    } else {
                        Logger.warn(
                            MessageMarshal::class.simpleName!!,
                            "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                        )
                    }
                }
            }.toMap()
        }
        messageMarshal.forwarder.let { forwarder ->
            val marshal = forwarder.marshal
            val messageClass = ShowStatusMessage::class
            check(!marshal.handlers.containsKey(messageClass)) {
                "Only one message handler should be set for this message class : ${messageClass.simpleName}"
            }
            marshal.handlers = marshal.handlers.toMutableMap().apply {
                put(messageClass) { message ->
                    if (message is ShowStatusMessage) {
                        forwarder.receiverProvider()?.handleMessage(message)
                    } else {
                        Logger.warn(
                            MessageMarshal::class.simpleName!!,
                            "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                        )
                    }
                }
            }.toMap()
        }
        messageMarshal.forwarder.let { forwarder ->
            val marshal = forwarder.marshal
            // CompactScreenMessage is a class with a constructor, unlike NavigateHomeMessage and
            // OpenFeedbackMessage, but it is keyed by class here just the same.
            val messageClass = CompactScreenMessage::class
            check(!marshal.handlers.containsKey(messageClass)) {
                "Only one message handler should be set for this message class : ${messageClass.simpleName}"
            }
            marshal.handlers = marshal.handlers.toMutableMap().apply {
                put(messageClass) { message ->
                    if (message is CompactScreenMessage) {
                        forwarder.receiverProvider()?.handleMessage(message)
                    } else {
                        Logger.warn(
                            MessageMarshal::class.simpleName!!,
                            "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                        )
                    }
                }
            }.toMap()
        }
        messageMarshal.forwarder.let { forwarder ->
            val marshal = forwarder.marshal
            val messageClass = OpenFeedbackMessage::class
            check(!marshal.handlers.containsKey(messageClass)) {
                "Only one message handler should be set for this message class : ${messageClass.simpleName}"
            }
            marshal.handlers = marshal.handlers.toMutableMap().apply {
                put(messageClass) { message ->
                    if (message is OpenFeedbackMessage) {
                        forwarder.receiverProvider()?.handleMessage(message)
                    } else {
                        Logger.warn(
                            MessageMarshal::class.simpleName!!,
                            "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                        )
                    }
                }
            }.toMap()
        }
    }

    private fun navigateHome() {
        // NavigateHomeMessage is referenced without a constructor call, so the same object is
        // posted on every Loading state.
        messageMarshal.handleMessage(NavigateHomeMessage)
    }

    private fun showContainerDetail(containerNavigationData: ShowMoreEpisodesNavigationData) {
        // Every container navigation creates a fresh journey state whose page type is DETAIL. No
        // state is carried over from earlier navigations.
        val pageState = JourneyCurrentState(Page(PageType.DETAIL))
        messageMarshal.handleMessage(
            ShowContainerPage(
                containerId = containerNavigationData.containerId.let(ContainerIdMapper::toDto)
                    .let(LegacyContainerIdMapper::toLegacyContainerId),
                metadata = null,
                journeyCurrentState = pageState,
                journeyOrigin = journeyOrigin,
            )
        )
    }

    private fun openFeedback() {
        messageMarshal.handleMessage(OpenFeedbackMessage)
    }

    private fun handleScreenSize(isCompactScreen: Boolean) {
        // Only the compact case posts a message, opening the download settings as a full screen; a
        // non-compact screen never posts CompactScreenMessage and closes the track modal instead.
        if (isCompactScreen) {
            // A new CompactScreenMessage instance is created for each compact DownloadSettingsPage
            // state.
            messageMarshal.handleMessage(CompactScreenMessage())
        } else {
            showDialog(NavigationState.TrackModalState.Closed)
        }
    }

    override fun onNavigationStateChanged(navigationState: NavigationState) {
        // Loading navigates home and Retry opens feedback; neither touches the dialog. Cancelled
        // and Unknown both reach showDialog, as Dismissed and Hidden respectively. Share hands its
        // listener straight to showShareSheet without wrapping it.
        when (navigationState) {
            is NavigationState.Loading -> navigateHome()
            is NavigationState.Container -> showContainerDetail(navigationState.navigationData)
            is NavigationState.TrackModal -> showDialog(NavigationState.TrackModalState.TrackModal(navigationState.trackNavigationData))
            is NavigationState.Cancelled -> showDialog(NavigationState.TrackModalState.Dismissed)
            is NavigationState.Unknown -> showDialog(NavigationState.TrackModalState.Hidden)
            is NavigationState.Share -> showShareSheet(navigationState.shareContentItem, navigationState.sharingOptionSelectedListener)
            is NavigationState.DownloadSettingsPage -> handleScreenSize(navigationState.isCompactScreen)
            is NavigationState.Retry -> openFeedback()
        }
    }

    override fun onShown() {
        // The tint is passed positionally as the third argument, and the final argument is an
        // empty lambda. Here the visible text and the accessibility announcement use the same
        // string.
        messageMarshal.handleMessage(
            ShowStatusMessage(
                messageId = R.string.downloaded_episode_from_another_device,
                drawableId = R.drawable.ic_confirm,
                R.color.status_message_icon_tint,
                accessibilityAnnouncementId = R.string.downloaded_episode_from_another_device,
                {}
            )
        )
    }

    override fun onHidden() {
        // Unlike onShown, the accessibility announcement (download_deleted_description) differs
        // from the visible message (deleted_from_another_device).
        messageMarshal.handleMessage(
            ShowStatusMessage(
                messageId = R.string.deleted_from_another_device,
                drawableId = R.drawable.ic_delete,
                R.color.status_message_icon_tint,
                accessibilityAnnouncementId = R.string.download_deleted_description,
                {}
            )
        )
    }

    fun openLink(link: String) {
        // The link string goes into the message unchanged; nothing here checks its format.
        messageMarshal.handleMessage(ShowExternalLinkMessage(link))
    }

    fun showErrorDialog() {
        // Although named as a dialog, this posts a ShowStatusMessage through the marshal rather
        // than calling showDialog. It pairs the error text with the ic_confirm icon.
        messageMarshal.handleMessage(
            ShowStatusMessage(
                messageId = R.string.problem_removing_download,
                drawableId = R.drawable.ic_confirm,
                R.color.status_message_icon_tint,
                accessibilityAnnouncementId = R.string.problem_removing_download,
                {}
            )
        )
    }

    fun showWarningDialog() {
        // This also posts a status message rather than a dialog. It uses the ic_delete icon with
        // the data-usage string for both text and announcement.
        messageMarshal.handleMessage(
            ShowStatusMessage(
                messageId = R.string.download_data_usage,
                drawableId = R.drawable.ic_delete,
                R.color.status_message_icon_tint,
                accessibilityAnnouncementId = R.string.download_data_usage,
                {}
            )
        )
    }

    /**
     * Confirms that the episode was added to the play queue, as a status message like the others.
     */
    fun showSuccessAddToQueueToast() = showQueueStatus(R.string.added_to_play_queue)

    /**
     * Tells the user the episode is already in the play queue, so nothing was added.
     */
    fun showDuplicateItemInQueueToast() = showQueueStatus(R.string.already_in_play_queue)

    /**
     * Shared by both queue toasts. It always uses ic_confirm and the common tint. For example,
     * showDuplicateItemInQueueToast passes already_in_play_queue, which becomes both the messageId
     * and the accessibility announcement.
     */
    private fun showQueueStatus(messageId: Int) {
        // The same arguments are passed positionally here, in the order messageId, drawableId,
        // tint, accessibilityAnnouncementId, and the trailing empty lambda is written outside the
        // parentheses.
        messageMarshal.handleMessage(
            ShowStatusMessage(messageId, R.drawable.ic_confirm, R.color.status_message_icon_tint, messageId) {}
        )
    }
}
