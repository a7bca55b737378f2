package com.quarator.sounds.stats

import com.quarator.sounds.statscore.PageType as StoredPageType
import com.quarator.sounds.statscore.model.ContainerContext as StoredContainerContext
import com.quarator.sounds.statscore.model.ContainerId as StoredContainerId
import com.quarator.sounds.statscore.model.ContainerType as StoredContainerType
import com.quarator.sounds.statscore.model.JourneyCurrentState as StoredJourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin as StoredJourneyOrigin
import com.quarator.sounds.statscore.model.Page as StoredPage
import com.quarator.sounds.statscore.model.PageLabelOverride as StoredPageLabelOverride
import com.quarator.sounds.statscore.model.PlayableId as StoredPlayableId
import com.quarator.sounds.statscore.model.ProgrammeContext as StoredProgrammeContext
import com.quarator.sounds.statscore.model.ProgrammeTypeForStats as StoredProgrammeTypeForStats
import com.quarator.sounds.statscore.model.ScheduleItemType as StoredScheduleItemType
import com.quarator.sounds.statscore.model.StatsContext as StoredStatsContext
import com.quarator.sounds.statscore.model.Vpid as StoredVpid

/**
 * The messages the running app handles carry the stored stats types: the same fields under the
 * same names. A page type the stored set does not name is stored as NOT_A_PAGE. Of a stats
 * context, the journey, the origin, the programme and the container are carried over.
 */
object StoredStatsAdapter {

    fun toStored(page: Page) = StoredPage(
        StoredPageType.entries.firstOrNull { it.name == page.type.name } ?: StoredPageType.NOT_A_PAGE,
        page.pageLabelOverride?.let { StoredPageLabelOverride(it.label) }
    )

    fun toStored(state: JourneyCurrentState) = StoredJourneyCurrentState(
        toStored(state.page),
        state.previousPage?.let { toStored(it) },
        state.moduleId,
        state.moduleIndex,
        state.itemIndex
    )

    fun toStored(origin: JourneyOrigin) =
        StoredJourneyOrigin(origin.sourcePage, origin.sourceModuleId, origin.selectedItemIndex)

    fun toStored(context: ProgrammeContext) = StoredProgrammeContext(
        context.programmeId?.let { StoredPlayableId(StoredVpid(it.vpid.stringValue), it.pidString) },
        StoredProgrammeTypeForStats.valueOf(context.type.name),
        context.stationId,
        context.playQueuePosition,
        context.playQueueInteractionCount,
        context.scheduleItemType?.let { StoredScheduleItemType.valueOf(it.name) }
    )

    fun toStored(context: ContainerContext) = StoredContainerContext(
        StoredContainerId(context.currentContainerId.containerId, context.currentContainerId.containerUrn),
        context.type?.let { type -> StoredContainerType.entries.firstOrNull { it.name == type.name } },
        context.stationId
    )

    fun toStored(context: StatsContext) = StoredStatsContext(
        journeyCurrentState = toStored(context.journeyCurrentState),
        journeyOrigin = context.journeyOrigin?.let { toStored(it) },
        programmeContext = context.programmeContext?.let { toStored(it) },
        containerContext = context.containerContext?.let { toStored(it) }
    )
}
