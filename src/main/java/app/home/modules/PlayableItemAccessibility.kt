/*
 * Makes a playable cell start or pause playback when tapped and keeps its accessibility label in
 * step with the playback state. bindPlayable builds the select stat and the play-or-pause message
 * once and sets them as the whole-cell click action. updatePlayState is called separately whenever
 * playing changes, and it replaces the accessibility delegate with one labelled pause while
 * playing and play otherwise.
 */
package app.home.modules

import android.content.res.Resources
import android.view.View
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.message.core.MessageHandler
import app.messages.PlayOrPauseItemMessage
import app.messages.SendSelectFromDialStatMessage as SendSelectFromDialStat
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.model.StatsContext

class PlayableItemAccessibility(
    private val accessibilityDelegateProvider: AccessibilityDelegateBuilder = AccessibilityDelegateBuilder()
) {

    fun bindPlayable(
        viewRefs: CTAHelperViewReferences,
        messageHandler: MessageHandler,
        metadata: DisplayableMetadata,
        statsContextProvider: () -> StatsContext
    ) {
        // The provider is invoked before the type check, so it runs even for metadata that is then
        // rejected.
        val statsContext = statsContextProvider()

        // Non-playable metadata leaves the view's listener and accessibility setting untouched.
        if (metadata !is PlayableMetadata) return

        val playMessage = PlayOrPauseItemMessage(
            playableId = metadata.id,
            metadata = metadata,
            statsContext = statsContext)

        val sendSelectFromDialStatMessage = SendSelectFromDialStat(statsContext)

        viewRefs.entireCellCTA?.run {
            setOnClickListener {
                dispatchPlayClick(messageHandler, sendSelectFromDialStatMessage, playMessage, it)
            }

            // Marks the cell as important, so accessibility services report it and its play
            // action.
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }

    private fun getPlayStateLabel(
        isPlaying: Boolean,
        resources: Resources
    ) = if (isPlaying) {
        resources.getString(R.string.a11y_text_link_recently_played_shortcut_pause)
    } else {
        resources.getString(R.string.a11y_text_link_recently_played_shortcut_play)
    }

    fun updatePlayState(viewRefs: CTAHelperViewReferences, isPlaying: Boolean, resources: Resources) {
        val label = getPlayStateLabel(isPlaying, resources)

        viewRefs.entireCellCTA?.run {
            accessibilityDelegate = accessibilityDelegateProvider.createDelegate(label)
        }
    }

    private fun dispatchPlayClick(
        messageHandler: MessageHandler,
        sendSelectFromDialStatMessage: SendSelectFromDialStat,
        playMessage: PlayOrPauseItemMessage,
        view: View) {
        // The select stat is handled before the play message, so it is recorded before playback
        // changes.
        messageHandler.handleMessage(sendSelectFromDialStatMessage)
        messageHandler.handleMessage(playMessage)
    }
}
