/*
 * Message asking for a quick play or pause stat for one playable item, sent with its stats
 * context.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.statscore.model.StatsContext

data class SendQuickPlayOrPauseStatForPlayableItemMessage(
    val playableId: PlayableId,
    val statsContext: StatsContext
) : Message
