/*
 * Message asking for a select-from-dial stat, carrying only its stats context.
 */
package app.messages

import app.message.core.Message
import com.quarator.sounds.statscore.model.StatsContext

data class SendSelectFromDialStatMessage(
    val statsContext: StatsContext
) : Message
