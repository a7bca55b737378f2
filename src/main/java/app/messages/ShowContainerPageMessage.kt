/*
 * Message to open the container page for a container id, with the current journey state and its
 * origin.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.statscore.model.DeepLinkContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin

/**
 * The metadata may be null, so receivers must be able to work from the id alone; the deep link
 * context defaults to null when omitted. It carries an origin but is not a JourneyMessage.
 */
data class ShowContainerPageMessage(
    val containerId: ContainerId,
    val metadata: ContainerMetadata?,
    val journeyCurrentState: JourneyCurrentState,
    val journeyOrigin: JourneyOrigin,
    val deepLinkContext: DeepLinkContext? = null
) : Message
