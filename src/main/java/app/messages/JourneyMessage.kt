/*
 * Sealed base for messages that carry a journey origin.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.statscore.model.JourneyOrigin

/**
 * Being sealed, it can only be subclassed within its own module and package.
 */
sealed class JourneyMessage : Message {
    abstract val journeyOrigin: JourneyOrigin
}
