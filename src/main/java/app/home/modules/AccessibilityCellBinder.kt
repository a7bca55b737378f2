/*
 * Wires a playable cell's whole-cell view so a tap plays or pauses its existing play queue and
 * then reports a play-queue selection stat. It also gives that view a spoken play or pause
 * description. bindCell sets up the click once per bind, and setAccessibilityState is called
 * separately whenever the playing state changes.
 */
package app.home.modules

import android.content.res.Resources
import android.view.View
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.message.core.MessageHandler
import app.messages.SendSelectFromPlayQueueStatMessage as SendSelectFromPlayQueueStat
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.model.StatsContext

internal class AccessibilityCellBinder(
    private val accessibilityDelegateProvider: AccessibilityDelegateBuilder = AccessibilityDelegateBuilder()
) {
    private fun getPlayStateDescription(isPlaying: Boolean, resources: Resources) : String {
        val stringResourceId = if (isPlaying) R.string.accessibility_pause_perfect_for_you else R.string.accessibility_play_perfect_for_you
        return resources.getString(stringResourceId)
    }

    /**
     * The stats context is read once here, so a later click reports the context as it was at bind
     * time. The provider is called even when the metadata is not playable.
     */
    fun bindCell(viewRefs: CTAHelperViewReferences, messageHandler: MessageHandler, metadata: DisplayableMetadata, statsContextProvider: () -> StatsContext) {
        val statsContext = statsContextProvider()
        // Non-playable metadata leaves the view untouched, so any listener set earlier stays in
        // place.
        if (metadata !is PlayableMetadata) return
        val playMessage = PlayOrPauseExistingPlayQueueMessage(metadata.id, metadata, statsContext, true)
        val sendSelectFromPlayQueueStatMessage = SendSelectFromPlayQueueStat(statsContext)

        viewRefs.entireCellCTA?.run {
            setOnClickListener {
                messageHandler.handleMessage(playMessage)
                messageHandler.handleMessage(sendSelectFromPlayQueueStatMessage)
            }

            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }

    /**
     * Replaces the view's delegate on each call, so only the latest playing state is announced.
     */
    fun setAccessibilityState(viewRefs: CTAHelperViewReferences, isPlaying: Boolean, resources: Resources) {
        val text = getPlayStateDescription(isPlaying, resources)
        viewRefs.entireCellCTA?.run { accessibilityDelegate = accessibilityDelegateProvider.createDelegate(text) }
    }
}
