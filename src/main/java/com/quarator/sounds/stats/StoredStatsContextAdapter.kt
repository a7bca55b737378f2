/*
 * Converts between this package's stats context types and the same-named types imported under
 * Stored aliases. The toStored overloads call one another, so converting a full context reuses the
 * page, journey, programme and container conversions. Enum values cross by name, with page types
 * falling back to NOT_A_PAGE while programme, schedule item and container types go through
 * valueOf.
 */
package com.quarator.sounds.stats

import com.quarator.sounds.statscore.PageType as StoredPageType
import com.quarator.sounds.statscore.model.ContainerContext as StoredContainerContext
import com.quarator.sounds.statscore.model.ContainerId as StoredContainerId
import com.quarator.sounds.statscore.model.ContainerType as StoredContainerType
import com.quarator.sounds.statscore.model.ExperimentContext as StoredExperimentContext
import com.quarator.sounds.statscore.model.HighlightContext as StoredHighlightContext
import com.quarator.sounds.statscore.model.JourneyCurrentState as StoredJourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin as StoredJourneyOrigin
import com.quarator.sounds.statscore.model.MediaBrowserContext as StoredMediaBrowserContext
import com.quarator.sounds.statscore.model.Page as StoredPage
import com.quarator.sounds.statscore.model.PageLabelOverride as StoredPageLabelOverride
import com.quarator.sounds.statscore.model.PlayQueueContext as StoredPlayQueueContext
import com.quarator.sounds.statscore.model.PlayableId as StoredPlayableId
import com.quarator.sounds.statscore.model.ProgrammeContext as StoredProgrammeContext
import com.quarator.sounds.statscore.model.ProgrammeTypeForStats as StoredProgrammeTypeForStats
import com.quarator.sounds.statscore.model.PushNotificationContext as StoredPushNotificationContext
import com.quarator.sounds.statscore.model.RecommendationContext as StoredRecommendationContext
import com.quarator.sounds.statscore.model.ScheduleContext as StoredScheduleContext
import com.quarator.sounds.statscore.model.ScheduleItemType as StoredScheduleItemType
import com.quarator.sounds.statscore.model.SearchContext as StoredSearchContext
import com.quarator.sounds.statscore.model.ShareContext as StoredShareContext
import com.quarator.sounds.statscore.model.StatsContext as StoredStatsContext
import com.quarator.sounds.statscore.model.Vpid as StoredVpid

/**
 * Carries this package's stats context over to the stored stats types that the running messages
 * and cell helpers take: the same fields under the same names, field by field. A page type the
 * stored set does not name is stored as NOT_A_PAGE. The way back covers the journey origin and
 * programme context that the stored messages hand to this package's click stats; a stored
 * programme context without a type has no counterpart here and comes back null.
 */
object StoredStatsContextAdapter {

    /**
     * Of the sub-contexts, only the journey current state is converted without a null check; every
     * other one stays null when absent, and isImpression is copied as it is.
     */
    fun toStored(statsContext: StatsContext) = StoredStatsContext(
        journeyCurrentState = toStored(statsContext.journeyCurrentState),
        journeyOrigin = statsContext.journeyOrigin?.let { toStored(it) },
        programmeContext = statsContext.programmeContext?.let { toStored(it) },
        containerContext = statsContext.containerContext?.let { toStored(it) },
        scheduleContext = statsContext.scheduleContext?.let { StoredScheduleContext(it.stationId, it.indexPosition) },
        highlightContext = statsContext.highlightContext?.let { StoredHighlightContext(it.highlightId) },
        shareContext = statsContext.shareContext?.let { StoredShareContext(it.destination) },
        pushNotificationContext = statsContext.pushNotificationContext?.let {
            // Notification id, result id and custom keys are passed by position, so this order
            // must match the stored constructor.
            StoredPushNotificationContext(it.notificationId, it.resultId, it.customKeys)
        },
        experimentContext = statsContext.experimentContext?.let {
            // Name, then variant, by position.
            StoredExperimentContext(it.experimentName, it.experimentVariant)
        },
        recommendationContext = statsContext.recommendationContext?.let { StoredRecommendationContext(it.algorithm) },
        playQueueContext = statsContext.playQueueContext?.let { StoredPlayQueueContext(it.position) },
        mediaBrowserContext = statsContext.mediaBrowserContext?.let { StoredMediaBrowserContext(it.mediaBrowserRootType) },
        searchContext = statsContext.searchContext?.let { StoredSearchContext(it.query, it.attemptedSearchKey) },
        isImpression = statsContext.isImpression
    )

    /**
     * The page type is found by scanning the stored entries for an equal name; a type whose name
     * has no stored entry becomes NOT_A_PAGE, and the label override is kept either way.
     */
    fun toStored(page: Page) = StoredPage(
        StoredPageType.entries.firstOrNull { it.name == page.type.name } ?: StoredPageType.NOT_A_PAGE,
        page.pageLabelOverride?.let { StoredPageLabelOverride(it.label) }
    )

    /**
     * The previous page goes through the same name lookup and stays null when there is none;
     * module id, module index and item index are passed by position.
     */
    fun toStored(state: JourneyCurrentState) = StoredJourneyCurrentState(
        toStored(state.page),
        state.previousPage?.let { toStored(it) },
        state.moduleId,
        state.moduleIndex,
        state.itemIndex
    )

    /**
     * Origins map field for field in both directions, so toStored and fromStored carry the source
     * page, module id and item index across unchanged.
     */
    fun toStored(origin: JourneyOrigin) =
        StoredJourneyOrigin(origin.sourcePage, origin.sourceModuleId, origin.selectedItemIndex)

    /**
     * Unlike the page lookup, programme and schedule item types use valueOf, so every name here
     * must also exist in the stored enums or the call throws IllegalArgumentException; a null
     * programme id or schedule item type stays null.
     */
    fun toStored(programmeContext: ProgrammeContext) = StoredProgrammeContext(
        programmeId = programmeContext.programmeId?.let { StoredPlayableId(StoredVpid(it.vpid.stringValue), it.pidString) },
        type = StoredProgrammeTypeForStats.valueOf(programmeContext.type.name),
        stationId = programmeContext.stationId,
        playQueuePosition = programmeContext.playQueuePosition,
        playQueueInteractionCount = programmeContext.playQueueInteractionCount,
        scheduleItemType = programmeContext.scheduleItemType?.let { StoredScheduleItemType.valueOf(it.name) }
    )

    /**
     * The current container id is required and is rebuilt every time; only the container type is
     * optional.
     */
    fun toStored(containerContext: ContainerContext) = StoredContainerContext(
        currentContainerId = containerContext.currentContainerId.let {
            StoredContainerId(it.containerId, it.containerUrn)
        },
        type = containerContext.type?.let { StoredContainerType.valueOf(it.name) },
        stationId = containerContext.stationId
    )

    fun fromStored(origin: StoredJourneyOrigin) =
        JourneyOrigin(origin.sourcePage, origin.sourceModuleId, origin.selectedItemIndex)

    /**
     * Returns null whenever the stored type is missing, even if a programme id or station is
     * present; otherwise each field is copied back and the type names again go through valueOf.
     */
    fun fromStored(programmeContext: StoredProgrammeContext) = programmeContext.type?.let { type ->
        ProgrammeContext(
            programmeId = programmeContext.programmeId?.let { PlayableId(Vpid(it.vpid.stringValue), it.pidString) },
            type = ProgrammeTypeForStats.valueOf(type.name),
            stationId = programmeContext.stationId,
            playQueuePosition = programmeContext.playQueuePosition,
            playQueueInteractionCount = programmeContext.playQueueInteractionCount,
            scheduleItemType = programmeContext.scheduleItemType?.let { ScheduleItemType.valueOf(it.name) }
        )
    }
}
