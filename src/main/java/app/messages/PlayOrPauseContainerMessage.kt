/*
 * Bundles a container id and title, a stats context, two boolean flags and an optional starting
 * playable into one message.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.statscore.model.StatsContext

/**
 * playableToStart defaults to null when omitted.
 */
data class PlayOrPauseContainerMessage(
        val containerId: ContainerId,
        val containerTitle: String,
        val statsContext: StatsContext,
        val isPlayQueueInteraction: Boolean,
        val popUpPlayer: Boolean,
        val playableToStart: PlayableId? = null) : Message
