/*
 * Bundles a playable id, its metadata and a stats context, with two flags that default to false
 * when omitted.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.model.StatsContext

data class PlayOrPauseItemMessage(
        val playableId: PlayableId,
        val metadata: PlayableMetadata,
        val statsContext: StatsContext,
        val forcePlayFromLiveEdge: Boolean = false,
        val popUpPlayer: Boolean = false) : Message
