/*
 * Makes a whole cell tappable. A tap sends a stats message and then opens episode detail for the
 * given metadata. The stats context is read once when the binder runs, so the messages built then
 * are reused for every later tap. If the cell has no whole-cell view, nothing is bound.
 */
package app.home.modules

import android.content.res.Resources
import android.view.View
import app.message.core.Message
import app.message.core.MessageHandler
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.statscore.model.StatsContext
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder

class JourneyActionsBinder {

    fun bindJourneyActions(
        viewRefs: CTAHelperViewReferences,
        messageHandler: MessageHandler,
        metadata: DisplayableMetadata,
        statsContextProvider: () -> StatsContext,
    ) {
        val statsContext = statsContextProvider()
        val journeyOrigin = statsContext.journeyOrigin

        // Without a journey origin the listener is still installed, but a tap sends nothing.
        val contentViewClickedMessages = if (journeyOrigin == null) {
            emptyList()
        } else {
            // The stats message comes before the detail message, and they are handled in that
            // order.
            listOf(
                SendDetailClickedExperimentStatMessage(journeyOrigin, statsContext.programmeContext),
                ShowEpisodeDetailFromMetadataAndSendStatMessage(
                    metadata,
                    statsContext.journeyCurrentState,
                    journeyOrigin,
                    searchContext = statsContext.searchContext
                )
            )
        }

        viewRefs.entireCellCTA?.apply {
            setOnClickListener { dispatchMessages(
                messages = contentViewClickedMessages,
                messageHandler = messageHandler,
                view = it
            ) }
            // The accessibility action label comes from the view's own resources.
            accessibilityDelegate = AccessibilityDelegateBuilder().createDelegate(
                actionLabel = getActionLabel(resources)
            )
        }
    }

    private fun getActionLabel(resources: Resources): String =
        resources.getString(R.string.ds_action_see_more)

    companion object {
        private fun dispatchMessages(
            messages: List<Message>,
            messageHandler: MessageHandler,
            view: View
        ) {
            messages.forEach {
                messageHandler.handleMessage(it)
            }
        }

    }
}
