/*
 * Declares one operation taking an optional playable id to start from, optional legacy play queue
 * metadata and an optional parent container context, each defaulting to null.
 */
package app.container4

import app.legacy.playqueue.LegacyPlayQueueMetadata
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.statscore.model.ContainerContext

interface PlayQueueLauncher {
    fun initialisePlayQueueFromPlayableList(
        playableIdToStart: PlayableId? = null,
        playQueueMetadata: LegacyPlayQueueMetadata? = null,
        parentContainerContext: ContainerContext? = null
    )
}
