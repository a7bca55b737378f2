/*
 * Declares the single entry point for starting a fresh queue from one playable, with optional
 * context and callback.
 */
package app.playqueue9

import app.broadcast.ContentItem
import com.quarator.sounds.statscore.model.ContainerContext

interface PlayQueueInitialiser {
    fun initialiseUnpopulatedPlayQueueFromPlayable(item: ContentItem.Playable, parentContainerContext: ContainerContext? = null, onPlayQueueInitialised: (() -> Unit)? = null)
}
