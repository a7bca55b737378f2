/*
 * Requires a click tracker to expose an optional module source, the current journey state and
 * origin, and a method that records a click with a stats context.
 */
package app.container4

import app.module.ModuleContext
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.StatsContext

interface StatsClickTracker {
    val statsSource: ModuleContext?

    val journeyCurrentState: JourneyCurrentState

    val journeyOriginState: JourneyOrigin

    fun trackClick(click: Click, context: StatsContext)
}
