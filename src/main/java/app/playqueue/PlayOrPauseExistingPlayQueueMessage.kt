/*
 * Wraps a playable id, its metadata and stats context as a message, with a play-queue-interaction
 * flag defaulting to false.
 */
package app.playqueue

import app.message.core.Message
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.model.StatsContext

data class PlayOrPauseExistingPlayQueueMessage(val playableId: PlayableId, val metadata: PlayableMetadata, val statsContext: StatsContext, val isPlayQueueInteraction: Boolean = false) : Message
