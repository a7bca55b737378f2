/*
 * Payload given to the scheduler's listener for each fired episode event.
 */
package app.echo

import com.quarator.sounds.statscore.model.StatsContext

data class EchoPlaybackEventActionData(
    val actionType: String,
    val actionName: String,
    val statsContext: StatsContext
)
