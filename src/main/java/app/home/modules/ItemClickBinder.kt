/*
 * Turns an item's metadata and stats context into a single navigation message and attaches it as
 * the click action of the cell's whole-cell view. Container metadata opens a container page, while
 * playable and schedule metadata open an episode detail page. Both messages carry the journey
 * state and origin, read once from the stats context when the cell is bound, not when it is
 * tapped.
 */
package app.home.modules

import android.view.View
import app.message.core.Message
import app.message.core.MessageHandler
import app.messages.ShowContainerPageMessage
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.ScheduleMetadata
import com.quarator.sounds.statscore.model.StatsContext

class ItemClickBinder() {

    fun bindClick(
        viewRefs: CTAHelperViewReferences,
        messageHandler: MessageHandler,
        metadata: DisplayableMetadata,
        statsContextProvider: () -> StatsContext
    ) {
        val statsContext = statsContextProvider()

        // The message stays null when the stats context has no journey origin or when the metadata
        // is neither container, playable nor schedule.
        val message: Message? = statsContext.journeyOrigin?.let { origin ->
            when(metadata) {
                is ContainerMetadata -> ShowContainerPageMessage(
                    containerId = metadata.containerId,
                    metadata = metadata,
                    journeyCurrentState = statsContext.journeyCurrentState,
                    journeyOrigin = origin)
                is PlayableMetadata, is ScheduleMetadata -> ShowEpisodeDetailFromMetadataAndSendStatMessage(
                    metadata = metadata,
                    journeyCurrentState = statsContext.journeyCurrentState,
                    journeyOrigin = origin)
                else -> null
            }
        }

       // With a null message no listener is set, so a listener left on the view by an earlier
       // binding stays in place.
       message?.let {
            viewRefs.entireCellCTA?.run {
                setOnClickListener {
                    dispatchClick(messageHandler, message, it)
                }
            }
        }
    }

    private fun dispatchClick(
        messageHandler: MessageHandler,
        message: Message,
        view: View) {
        messageHandler.handleMessage(message)
    }
}
