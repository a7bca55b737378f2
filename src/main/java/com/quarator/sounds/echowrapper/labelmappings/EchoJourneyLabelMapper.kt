/*
 * Builds journey labels from a StatsContext: origin module and item, the content's station, the
 * content types of the current and previous pages, deep link labels and a section. buildLabels
 * starts from the app identifier map and lets the helpers write into it. It then passes that map
 * to the DeepLinkLabelMapper and carries on with the map that call returns. The previous page type
 * and section are written after the deep link step, and that returned map is the result.
 */
package com.quarator.sounds.echowrapper.labelmappings

import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.StatsContext
import labels.LabelMap

/**
 * Page labels come from the StatsLabelMapper, the section from the StationIdMapper and deep link
 * labels from the DeepLinkLabelMapper; each defaults to a fresh instance.
 */
class EchoJourneyLabelMapper(
    private val metadataAppValueProvider: AppValueProvider,
    private val echoContentTypeLabelProvider: StatsLabelMapper = StatsLabelMapper(),
    private val echoSectionLabelProvider: StationIdMapper = StationIdMapper(),
    private val echoDeepLinkLabelProvider: DeepLinkLabelMapper = DeepLinkLabelMapper()
) : StatsLabelProvider {

    private fun createBaseLabels(): LabelMap {
        return LabelMap().putMulti("metadata", "APP", metadataAppValueProvider.appIdentifier)
    }

    /**
     * Underscores in the module id become hyphens (a_b gives a-b), and the zero-based selected
     * index is shown one-based (0 gives 1).
     */
    private fun addJourneyOrigin(statsContext: StatsContext, labels: LabelMap) {
        statsContext.journeyOrigin?.let { nodePath ->
            nodePath.sourceModuleId?.let { moduleId ->
                labels.putSingle("custom_var_7", hyphenateUnderscores(moduleId))
            }

            nodePath.selectedItemIndex?.let { selectedItem ->
                val displayIndex = displayIndex(selectedItem.toInt())
                labels.putSingle("custom_var_6", displayIndex)
            }
        }
    }

    private fun addContentType(statsContext: StatsContext, labels: LabelMap) {
        val echoPageType = statsContext.journeyCurrentState.page
        val contentType = echoContentTypeLabelProvider.pageLabel(echoPageType, statsContext)
        contentType?.let { nonNullContentType ->
            labels.putSingle("bbc_content_type", nonNullContentType)
        }
    }

    private fun addPreviousPageContentType(journeyCurrentState: JourneyCurrentState, statsContext: StatsContext, labels: LabelMap) {
        val previousPage = journeyCurrentState.previousPage
        if (previousPage != null) {
            val contentType = echoContentTypeLabelProvider.pageLabel(previousPage, statsContext)
            contentType?.let { nonNullContentType ->
                labels.putSingle("custom_var_3", nonNullContentType)
            }
        }
    }

    /**
     * Programme, container and schedule station ids all target custom_var_4, written in that
     * order, so a schedule station id is the last one written.
     */
    private fun addProgrammeStation(statsContext: StatsContext, labels: LabelMap) {
        val programmeStationId = statsContext.programmeContext?.stationId
        programmeStationId?.let { stationId ->
            labels.putSingle("custom_var_4", stationId)
        }
    }

    private fun addContainerAndScheduleStation(statsContext: StatsContext, labels: LabelMap) {
        val containerStationId = statsContext.containerContext?.stationId
        containerStationId?.let { stationId ->
            labels.putSingle("custom_var_4", stationId)
        }
        val scheduleStationId = statsContext.scheduleContext?.stationId
        scheduleStationId?.let { stationId ->
            labels.putSingle("custom_var_4", stationId)
        }
    }

    /**
     * Unlike the other helpers this one is public. It adds section only when the StationIdMapper
     * returns a station id for the current page.
     */
    fun addSection(journeyCurrentState: JourneyCurrentState, statsContext: StatsContext, labels: LabelMap) {
        val section = echoSectionLabelProvider.stationIdFor(journeyCurrentState.page, statsContext)
        if (section != null) {
            labels.putSingle("section", section)
        }
    }

    override fun buildLabels(statsContext: StatsContext): LabelMap {
        var labelMap = this.createBaseLabels()

        // The let block yields withDeepLink, so labelMap becomes the map returned by
        // applyDeepLinkLabels rather than the base map.
        labelMap = labelMap.let {
            addJourneyOrigin(statsContext, it)
            addProgrammeStation(statsContext, it)
            addContainerAndScheduleStation(statsContext, it)
            addContentType(statsContext, it)
            val withDeepLink = echoDeepLinkLabelProvider.applyDeepLinkLabels(
                statsContext,
                it
            )

            val journeyCurrentState = statsContext.journeyCurrentState

            addPreviousPageContentType(journeyCurrentState, statsContext, withDeepLink)
            addSection(journeyCurrentState, statsContext, withDeepLink)
            withDeepLink
        }

        return labelMap
    }

    companion object
}
