/*
 * Journey message to show episode detail from displayable metadata, with the current journey state
 * and its origin; the search context defaults to null when omitted.
 */
package app.messages

import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.SearchContext

/**
 * The default deprecation level still lets existing uses compile, but each use is flagged with a
 * warning.
 */
@Deprecated(
    "This class has a side effect of sending a stat from the TabNavFragment. The stat should be sent by the feature's controller",
    ReplaceWith("com.quarator.sounds.ui.messages.ShowEpisodeDetailPageMessage")
)
data class ShowEpisodeDetailFromMetadataAndSendStatMessage(
    val metadata: DisplayableMetadata,
    val journeyCurrentState: JourneyCurrentState,
    override val journeyOrigin: JourneyOrigin,
    val searchContext: SearchContext? = null
) : JourneyMessage()
