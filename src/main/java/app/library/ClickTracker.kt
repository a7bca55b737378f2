/*
 * Declares the contract for reporting a click statistic. The programme and container contexts
 * default to null, so callers may leave them out.
 */
package app.library

import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext

interface ClickTracker {
    fun sendClickStat(
        click: Click,
        journeyOrigin: JourneyOrigin?,
        programmeContext: ProgrammeContext? = null,
        containerContext: ContainerContext? = null
    )
}
