/*
 * Message to show the category index page with the current journey state.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.statscore.model.JourneyCurrentState

data class ShowCategoryIndexPageMessage(val journeyCurrentState: JourneyCurrentState) : Message
