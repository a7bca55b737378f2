/*
 * Pairs a container id with a stats context; data class equality compares both fields.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.statscore.model.StatsContext

data class SendContainerPlayStatMessage(val containerId: ContainerId,
                                        val statsContext: StatsContext) : Message
