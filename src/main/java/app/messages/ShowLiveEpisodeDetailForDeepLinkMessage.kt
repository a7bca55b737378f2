/*
 * A journey message holding a service id, an overridden journey origin and a deep link context,
 * all required.
 */
package app.messages

import com.quarator.sounds.statscore.model.DeepLinkContext
import com.quarator.sounds.statscore.model.JourneyOrigin

data class ShowLiveEpisodeDetailForDeepLinkMessage(
    val serviceId: String,
    override val journeyOrigin: JourneyOrigin,
    val deepLinkContext: DeepLinkContext
) :
    JourneyMessage()
