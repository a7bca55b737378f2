/*
 * Pairs a journey origin with a programme context that may be null; equal field values make equal
 * messages.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext

data class SendDetailClickedExperimentStatMessage(val journeyOrigin: JourneyOrigin,
                                                  val programmeContext: ProgrammeContext?) : Message
