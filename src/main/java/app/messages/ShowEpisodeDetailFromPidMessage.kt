/*
 * Journey message to show episode detail from a pidString rather than metadata; the search context
 * defaults to null.
 */
package app.messages

import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.SearchContext

data class ShowEpisodeDetailFromPidMessage(
    val pidString: String,
    override val journeyOrigin: JourneyOrigin,
    val searchContext: SearchContext? = null
) : JourneyMessage()
