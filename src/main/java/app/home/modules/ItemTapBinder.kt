/*
 * Wires the whole-cell view of a favourite item so that a tap sends a detail-clicked experiment
 * stat and then opens episode detail, and a long press asks for the delete-favourite dialog. Both
 * message lists are built once at bind time from the stats context captured then, and the
 * listeners only dispatch them. An accessibility delegate labels the tap and long-press actions so
 * accessibility services announce what each gesture does.
 */
package app.home.modules

import android.view.View
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.message.core.Message
import app.message.core.MessageHandler
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.ShowDeleteFavouriteDialogMessage as ShowDeleteFavouriteDialog
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.statscore.model.StatsContext

class ItemTapBinder {

    fun bindTapAndLongPress(
        viewRefs: CTAHelperViewReferences,
        messageHandler: MessageHandler,
        metadata: DisplayableMetadata,
        statsContextProvider: () -> StatsContext
    ) {
        val statsContext = statsContextProvider()

        // Without a journey origin the list is empty, so the click listener is still set but a tap
        // dispatches nothing.
        val tapMessages: List<Message> = statsContext.journeyOrigin?.let {
            listOf(
                SendDetailClickedExperimentStatMessage(
                    journeyOrigin = it,
                    programmeContext = statsContext.programmeContext
                ),
                ShowEpisodeDetailFromMetadataAndSendStatMessage(
                    metadata = metadata,
                    journeyCurrentState = statsContext.journeyCurrentState,
                    journeyOrigin = it))
        } ?: emptyList()
        // The long-press message needs no stats context, so it is built whether or not there is an
        // origin.
        val longPressMessages = listOf(ShowDeleteFavouriteDialog(metadata))

        viewRefs.entireCellCTA?.run {
            setOnClickListener {
                dispatchTap(tapMessages, messageHandler, it)
            }

            setOnLongClickListener {
                dispatchLongPress(longPressMessages, messageHandler, it)
            }

            val tapLabel = resources.getString(R.string.delete_favourite_accessibility_hint_tap)
            val longPressLabel = resources.getString(R.string.delete_favourite_accessibility_hint_longpress)

            accessibilityDelegate = AccessibilityDelegateBuilder()
                .setActionLabel(tapLabel)
                .setLongPressLabel(longPressLabel)
                .build()
        }
    }

    private fun dispatchTap(
        tapMessages: List<Message>,
        messageHandler: MessageHandler,
        view: View) {

        // Messages are handled in list order, so the stat is sent before the detail page is
        // requested.
        tapMessages.forEach {
            messageHandler.handleMessage(it)
        }
    }

    private fun dispatchLongPress(
        longPressMessages: List<ShowDeleteFavouriteDialog>,
        messageHandler: MessageHandler,
        view: View): Boolean {

        longPressMessages.forEach {
            messageHandler.handleMessage(it)
        }

        // Returning true marks the long press as consumed, so Android does not also deliver it as
        // a click.
        return true
    }
}
