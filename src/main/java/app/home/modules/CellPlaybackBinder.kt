/*
 * Binds the small play button in a cell: its click sends a quick play-or-pause stat and then a
 * play-or-pause request. updatePlayState swaps the button's icon and spoken label to match the
 * playing state. Both methods do nothing when the button reference is null.
 */
package app.home.modules

import android.widget.ImageView
import app.message.core.MessageHandler
import app.messages.PlayOrPauseItemMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.model.StatsContext

class CellPlaybackBinder {

    fun bindClickListeners(
        viewRefs: CTAHelperViewReferences,
        messageHandler: MessageHandler,
        metadata: PlayableMetadata,
        statsContextProvider: () -> StatsContext
    ) {
        // The messages are built once at bind time and reused by every click on this button.
        val statsContext = statsContextProvider()
        val playOrPauseMessage = PlayOrPauseItemMessage(metadata.id, metadata, statsContext)
        val quickPlayOrPauseStatsMessage = SendQuickPlayOrPauseStatForPlayableItem(metadata.id, statsContext)

        viewRefs.cellButtonCTA?.run {
            setOnClickListener {
                messageHandler.handleMessage(quickPlayOrPauseStatsMessage)
                messageHandler.handleMessage(playOrPauseMessage)
            }
        }
    }

    fun updatePlayState(viewRefs: CTAHelperViewReferences, isPlaying: Boolean, metadata: PlayableMetadata?) {
        val imageId = if (isPlaying) R.drawable.ic_cell_play_button_pause_icon_selector else R.drawable.ic_cell_play_button_icon_selector

        viewRefs.cellButtonCTA?.run {
            setImageResource(imageId)
            updateContentDescription(this, isPlaying, metadata)
        }
    }

    /**
     * Builds the label from the play or pause text followed by the titles, skipping any that are
     * null; for example, not playing with primary title "News" and no secondary title gives the
     * play text, a space, then "News".
     */
    private fun updateContentDescription(cellButtonCTA: ImageView, isPlaying: Boolean, metadata: PlayableMetadata?) {
        val stringResourceId = if (isPlaying) R.string.accessibility_pause_perfect_for_you else R.string.accessibility_play_perfect_for_you

        val pauseOrPlayText = cellButtonCTA.resources.getString(stringResourceId)
        val contentDescription = listOfNotNull(pauseOrPlayText, metadata?.primaryTitle, metadata?.secondaryTitle).joinToString(" ")

        cellButtonCTA.contentDescription = contentDescription
    }

}
