/*
 * Same two fields as SendContainerPlayStatMessage, but a distinct type, so the two never compare
 * equal.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.statscore.model.StatsContext

data class SendQuickPlayOrPauseStatForContainerItemMessage(
        val containerId: ContainerId,
        val statsContext: StatsContext) : Message
