/*
 * A journey message keyed by pidString, with an overridden journey origin and a deep link context,
 * all required.
 */
package app.messages

import com.quarator.sounds.statscore.model.DeepLinkContext
import com.quarator.sounds.statscore.model.JourneyOrigin

data class ShowOnDemandEpisodeDetailForDeepLinkMessage(
    val pidString: String,
    override val journeyOrigin: JourneyOrigin,
    val deepLinkContext: DeepLinkContext
) :
    JourneyMessage()
