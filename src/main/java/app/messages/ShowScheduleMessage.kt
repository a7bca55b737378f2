/*
 * Bundles live playable metadata with a journey's current state and origin; as a data class,
 * messages with equal values in all three fields compare equal.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin

data class ShowScheduleMessage(val livePlayableMetadata: PlayableMetadata,
                               val journeyCurrentState: JourneyCurrentState,
                               val journeyOrigin: JourneyOrigin): Message
