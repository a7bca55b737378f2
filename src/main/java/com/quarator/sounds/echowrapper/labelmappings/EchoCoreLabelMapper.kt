/*
 * Turns a StatsContext into a LabelMap of single labels and keyed entries in the metadata and
 * personalisation buckets. buildLabels starts from a map that already holds the app identifier. It
 * then walks each optional context in a fixed order and hands the map to small add* helpers, which
 * write only when their source value is non-null. The journey state decides whether the page
 * counts as a listing page, and that choice picks both the container label and how the position
 * label is built. Several contexts write to the same keys (result, source, metadata POS), so
 * reordering the calls in buildLabels changes the order in which competing values reach a key.
 */
package com.quarator.sounds.echowrapper.labelmappings

import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.ContainerType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.PlaybackContext
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.ProgrammeTypeForStats
import com.quarator.sounds.statscore.model.ScheduleContext
import com.quarator.sounds.statscore.model.ScheduleItemType
import com.quarator.sounds.statscore.model.StatsContext
import labels.LabelMap

/**
 * The StatsLabelMapper supplies the page label when the page is not a listing page or has no
 * module id. It defaults to a new instance, so callers need only the app value provider.
 */
class EchoCoreLabelMapper(
    private val metadataAppValueProvider: AppValueProvider,
    private val echoContentTypeLabelProvider: StatsLabelMapper = StatsLabelMapper()
) : StatsLabelProvider {

    /**
     * Every map starts with metadata APP set to the app identifier, for example
     * "<appType>::sounds".
     */
    private fun createBaseLabels(): LabelMap {
        return LabelMap().putMulti("metadata", "APP", metadataAppValueProvider.appIdentifier)
    }

    /**
     * CONTAINER pages count as listings unless the module id is exactly container_list, so a null
     * module id still counts as a listing. The other named page types are always listings, and
     * every remaining type is not.
     */
    private fun isListingPage(journeyCurrentState: JourneyCurrentState): Boolean {
        return when (journeyCurrentState.page.type) {
            PageType.CONTAINER -> journeyCurrentState.moduleId != "container_list"
            PageType.LISTEN -> true
            PageType.SEARCH -> true
            PageType.MUSIC -> true
            PageType.PODCASTS -> true
            PageType.CATEGORY_INDEX -> true
            PageType.SCHEDULES -> true
            PageType.ALL_STATIONS -> true
            PageType.FOR_YOU -> true
            else -> false
        }
    }

    /**
     * On listing pages the module id is used when one is set. Otherwise this falls back to the
     * StatsLabelMapper's page label; that label may be null, and then no container label is added.
     */
    private fun containerLabel(
        pageIsModular: Boolean,
        journeyCurrentState: JourneyCurrentState,
        statsContext: StatsContext
    ): String? {
        return if (pageIsModular && journeyCurrentState.moduleId != null) {
            journeyCurrentState.moduleId
        } else {
            echoContentTypeLabelProvider.pageLabel(journeyCurrentState.page, statsContext)
        }
    }

    /**
     * "3" and "1" give "3::1"; without an item index only "3" is returned.
     */
    private fun joinModuleAndItem(
        normalisedModuleIndex: String,
        normalisedItemIndex: String?
    ): String {
        return if (normalisedItemIndex != null) {
            "$normalisedModuleIndex${Constants.ITEM_NODE_SEPARATOR}$normalisedItemIndex"
        } else {
            normalisedModuleIndex
        }
    }

    /**
     * Indices arrive zero-based and are shown one-based. On a listing page, moduleIndex 2 and
     * itemIndex 0 give "3::1", and with no module index there is no label even if an item index
     * exists. Off a listing page only the item index is used, so itemIndex 4 gives "5".
     */
    private fun positionLabel(
        pageIsModular: Boolean,
        journeyCurrentState: JourneyCurrentState
    ): String? {
        return if (pageIsModular) {
            journeyCurrentState.moduleIndex?.let { moduleIndex ->
                val normalisedModuleIndex = displayIndex(moduleIndex.toInt())
                val normalisedItemIndex = journeyCurrentState.itemIndex?.let { itemIndex ->
                    displayIndex(itemIndex.toInt())
                }
                return@let joinModuleAndItem(normalisedModuleIndex, normalisedItemIndex)
            }
        } else {
            journeyCurrentState.itemIndex?.let { itemIndex ->
                displayIndex(itemIndex.toInt())
            }
        }
    }

    /**
     * Writes the container id twice: as the single result label and as metadata BID. Later writers
     * of result in buildLabels target the same key.
     */
    private fun addContainerId(containerContext: ContainerContext, labels: LabelMap): Unit = with(labels) {
        val currentContainerId = containerContext.currentContainerId
        putSingle("result", currentContainerId.containerId)
        putMulti(Constants.METADATA_BUCKET, Constants.BUCKET_KEY_CONTAINER_ID, currentContainerId.containerId)
    }

    private fun addContainerStation(containerContext: ContainerContext, labels: LabelMap) = with(labels) {
        val sourceStationId = containerContext.stationId
        // Source is set only when the container has a station; the programme and schedule contexts
        // may also write source.
        if (sourceStationId != null) {
            putSingle(Constants.SOURCE, sourceStationId)
        }
    }

    private fun addPlaybackState(playbackContext: PlaybackContext, labels: LabelMap): Unit = with(labels) {
        // Live playback always reports start, as does on-demand playback from position 0. An
        // on-demand start at 120 reports resume:120.
        val playbackState = if (!playbackContext.isLive && playbackContext.startPosition != 0) "resume:${playbackContext.startPosition}" else "start"
        putMulti(Constants.METADATA_BUCKET, Constants.BUCKET_KEY_STATE, playbackState)
    }

    private fun addProgrammeStation(programmeContext: ProgrammeContext, labels: LabelMap) = with(labels) {
        val sourceStationId = programmeContext.stationId
        if (sourceStationId != null) {
            putSingle(Constants.SOURCE, sourceStationId)
        }
    }

    private fun addProgrammeType(programmeContext: ProgrammeContext, labels: LabelMap) = with(labels) {
        val playbackType = when (programmeContext.type) {
            ProgrammeTypeForStats.LIVE -> "live"
            ProgrammeTypeForStats.ON_DEMAND -> "aod"
            ProgrammeTypeForStats.DOWNLOAD -> "download"
            else -> null
        }

        // Programme types other than the three mapped above add no PTT entry.
        if (playbackType != null) {
            putMulti(Constants.METADATA_BUCKET, Constants.BUCKET_KEY_PROGRAMME_TYPE, playbackType)
        }
    }

    private fun addProgrammeId(programmeContext: ProgrammeContext, labels: LabelMap) = with(labels) {
        val programmeId = programmeContext.programmeId
        if (programmeId != null) {
            putSingle(Constants.RESULT, programmeId.pidString)
        }
    }

    private fun addScheduleItemType(programmeContext: ProgrammeContext, labels: LabelMap) = with(labels) {
        val scheduleItemType = programmeContext.scheduleItemType
        if (scheduleItemType != null) {
            // This when is used as a value over the enum with no else branch, so a new
            // ScheduleItemType will not compile until it is mapped here.
            val playbackType = when (scheduleItemType) {
                ScheduleItemType.LIVE -> "live"
                ScheduleItemType.ON_DEMAND -> "on-demand"
                ScheduleItemType.FUTURE -> "future"
            }
            putMulti(Constants.METADATA_BUCKET, Constants.BUCKET_KEY_SCHEDULE_ITEM_STATE, playbackType)
        }
    }

    private fun addProgrammeDetails(statsContext: StatsContext, labels: LabelMap): Unit = with(labels) {
        // Nothing is added without a programme context. Otherwise the helpers add POS, PLQ,
        // result, source, PTT and SIS in this order, each only when its value is present.
        statsContext.programmeContext?.let { programmeContext ->
            addPlayQueuePosition(programmeContext, labels)
            addPlayQueueInteractionCount(programmeContext, labels)
            addProgrammeId(programmeContext, labels)
            addProgrammeStation(programmeContext, labels)
            addProgrammeType(programmeContext, labels)
            addScheduleItemType(programmeContext, labels)
        }
    }

    private fun addSchedulePosition(scheduleContext: ScheduleContext, labels: LabelMap) = with(labels) {
        val position = scheduleContext.indexPosition
        if (position != null) {
            // Unlike the play queue position, the schedule index is written as is, so
            // indexPosition 3 gives POS 3.
            putMulti(Constants.METADATA_BUCKET, Constants.BUCKET_KEY_POSITION, position.toInt().toString())
        }
    }

    private fun addScheduleStation(scheduleContext: ScheduleContext, labels: LabelMap): Unit = with(labels) {
        scheduleContext.stationId?.let { sourceStationId ->
            putSingle(Constants.SOURCE, sourceStationId)
            putSingle(Constants.RESULT, sourceStationId)
        }
    }

    private fun addPlayQueuePosition(programmeContext: ProgrammeContext, labels: LabelMap) = with(labels) {
        val position = programmeContext.playQueuePosition
        if (position != null) {
            // The play queue position is shown one-based, so position 3 gives POS 4.
            putMulti(Constants.METADATA_BUCKET, Constants.BUCKET_KEY_POSITION, displayIndex(position.toInt()))
        }
    }

    private fun addPlayQueueInteractionCount(programmeContext: ProgrammeContext, labels: LabelMap) = with(labels) {
        val interactionCount = programmeContext.playQueueInteractionCount
        if (interactionCount != null) {
            putMulti(Constants.METADATA_BUCKET, Constants.BUCKET_KEY_PLAY_QUEUE_USER_INTERACTIONS_COUNT, interactionCount.toInt().toString())
        }
    }

    private fun addContainerLabel(echoContainerLabel: String?, labels: LabelMap) {
        echoContainerLabel?.let {
            labels.putSingle("container", it)
        }
    }

    private fun addCurationId(containerContext: ContainerContext, labels: LabelMap): Unit = with(labels) {
        // Called only for curation containers, it gives CID the same container id already stored
        // under BID.
        putMulti(Constants.METADATA_BUCKET, "CID", containerContext.currentContainerId.containerId)
    }

    private fun addPositionLabel(echoPositionLabel: String?, labels: LabelMap) {
        // This is the last metadata POS write in buildLabels. It comes after the search history,
        // play queue, schedule and schedule date positions.
        echoPositionLabel?.let { label ->
            labels.putMulti(Constants.METADATA_BUCKET, Constants.BUCKET_KEY_POSITION, label)
        }
    }

    /**
     * The base map is the receiver, so bare putSingle and putMulti calls target it and the
     * trailing this is the result. Each block below is skipped when its context is null.
     */
    override fun buildLabels(statsContext: StatsContext): LabelMap = with(createBaseLabels()) {
        statsContext.searchContext?.let { searchContext ->
            searchContext.query?.let {
                putMulti("personalisation", "QRY", it)
            }
        }

        statsContext.searchContext?.let { searchContext ->
            searchContext.attemptedSearchKey?.let { searchKey ->
                putMulti("personalisation", "ASK", searchKey)
            }
        }

        // The impression flag is stored under is_background as the text "true" or "false".
        statsContext.isImpression?.let { isImpression ->
            putSingle("is_background", isImpression.toString())
        }

        // Search history adds its term under the same personalisation QRY key as a search query.
        // It also adds an optional TYP and a POS that is written raw, not one-based.
        statsContext.searchHistoryContext?.let { searchHistoryContext ->
            putMulti("personalisation", "QRY", searchHistoryContext.searchTerm)
            searchHistoryContext.searchType?.let { searchType ->
                putMulti("personalisation", "TYP", searchType)
            }
            searchHistoryContext.position?.let { position ->
                putMulti("metadata", "POS", position.toInt().toString())
            }
        }

        val containerContext = statsContext.containerContext
        if (containerContext != null) {
            addContainerId(containerContext, this)
            addContainerStation(containerContext, this)
            when (containerContext.type) {
                ContainerType.CURATION -> addCurationId(containerContext, this)
                else -> {}
            }
        }

        // Programme details come after the container, so the programme id and station follow the
        // container's result and source writes.
        addProgrammeDetails(statsContext, this)

        val scheduleContext = statsContext.scheduleContext
        if (scheduleContext != null) {
            // A schedule station id is used for both source and result.
            addScheduleStation(scheduleContext, this)
            addSchedulePosition(scheduleContext, this)
        }

        statsContext.pushNotificationContext?.let { pushNotificationContext ->
            putMulti("metadata", "NID", pushNotificationContext.notificationId.toString())
            pushNotificationContext.resultId?.let { resultId ->
                putSingle("result", resultId)
            }
        }

        // The experiment label joins name and variant with "::", so name A and variant B give
        // "A::B".
        statsContext.experimentContext?.let { experimentContext ->
            putMulti("personalisation", "EXP", experimentContext.experimentName + Constants.ITEM_NODE_SEPARATOR + experimentContext.experimentVariant)
        }

        statsContext.recommendationContext?.let { recommendationContext ->
            putMulti("personalisation", "REC", recommendationContext.algorithm)
        }

        statsContext.playQueueContext?.let { playQueueContext ->
            putMulti("metadata", "PLA", playQueueContext.position.toString())
        }

        statsContext.mediaBrowserContext?.let { mediaBrowserContext ->
            putMulti("metadata", "CXP", mediaBrowserContext.mediaBrowserRootType)
        }

        statsContext.playbackContext?.let { addPlaybackState(it, this) }

        // The schedule date's day of month also goes to metadata POS.
        statsContext.scheduleDateContext?.let { scheduleDateContext ->
            val date = scheduleDateContext.dayOfMonth.toString()
            putMulti("metadata", "POS", date)
        }

        statsContext.forYouContext?.let {
            val resultId = it.uri
            putSingle(Constants.RESULT, resultId)
        }

        // Container and position labels come from the journey state and are added after all the
        // context-specific labels.
        val currentState = statsContext.journeyCurrentState
        val pageIsModular = isListingPage(currentState)

        val echoContainerLabel = containerLabel(pageIsModular, currentState, statsContext)
        addContainerLabel(echoContainerLabel, this)

        val echoPositionLabel = positionLabel(pageIsModular, currentState)
        addPositionLabel(echoPositionLabel, this)

        statsContext.shareContext?.let { shareContext ->
            putMulti("metadata", "SHA", shareContext.destination)
        }

        this
    }

    private companion object {
        /**
         * Bucket and key names shared by the helpers. The literal "metadata" and "result" strings
         * in buildLabels match METADATA_BUCKET and RESULT.
         */
        private object Constants {
            const val METADATA_BUCKET = "metadata"
            const val BUCKET_KEY_CONTAINER_ID = "BID"
            const val BUCKET_KEY_STATE = "STT"
            const val BUCKET_KEY_PROGRAMME_TYPE = "PTT"
            const val BUCKET_KEY_POSITION = "POS"
            const val BUCKET_KEY_SCHEDULE_ITEM_STATE = "SIS"
            const val BUCKET_KEY_PLAY_QUEUE_USER_INTERACTIONS_COUNT = "PLQ"
            const val SOURCE = "source"
            const val RESULT = "result"
            const val ITEM_NODE_SEPARATOR = "::"
        }
    }
}
