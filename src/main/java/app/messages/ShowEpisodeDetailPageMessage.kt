/*
 * Carries the metadata, journey state and journey origin needed for an episode detail page, plus
 * an optional search context that defaults to null.
 */
package app.messages

import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.SearchContext

data class ShowEpisodeDetailPageMessage(val metadata: DisplayableMetadata, val journeyCurrentState: JourneyCurrentState, override val journeyOrigin: JourneyOrigin, val searchContext: SearchContext? = null) : JourneyMessage()
