/*
 * Chooses the station id for a page from the context matching its type: the programme context for
 * detail and player pages, the schedule context for schedule pages and the container context for
 * container pages; any other type, or a missing context, returns null.
 */
package com.quarator.sounds.echowrapper.labelmappings

import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext

class StationIdMapper {
    fun stationIdFor(page: Page, statsContext: StatsContext): String? {
        return when (page.type) {
            PageType.DETAIL -> statsContext.programmeContext?.stationId
            PageType.SCHEDULE, PageType.SCHEDULES -> statsContext.scheduleContext?.stationId
            PageType.PLAYER -> statsContext.programmeContext?.stationId
            PageType.CONTAINER -> statsContext.containerContext?.stationId
            else -> null
        }
    }
}
