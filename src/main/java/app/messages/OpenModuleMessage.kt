/*
 * Carries a module id, nullable index and origin; plain class, so identity equality.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.statscore.model.JourneyOrigin

class OpenModuleMessage(val moduleId: String, val moduleIndex: Int?, val journeyOrigin: JourneyOrigin): Message
