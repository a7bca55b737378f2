/*
 * Builds the rail state for one container module once, at construction. It handles cell clicks and
 * impressions by looking the id back up in the container's items. Impressions are deduplicated per
 * id for the life of the instance. Clicks become a ShowContainerPageMessage for whichever listener
 * is set, and every click is reported as opening a container page.
 */
package app.ui.doublestacked

import app.container4.ContainerItemViewModel
import app.container4.DetailedContainer
import app.messages.ShowContainerPageMessage
import app.ui.collections.ContainerStatsReporter
import app.ui.impactrail.ListLayout
import com.quarator.sounds.legacymetadata.ContainerId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DoubleStackedViewModel(
    private val pageViewReporter: ContainerStatsReporter,
    private val moduleViewModel: DetailedContainer,
    railHeight: ListLayout?,
) {

    private val mutableState = MutableStateFlow<RailState>(RailState.Loading)
    val state: StateFlow<RailState> = mutableState
    private val loadedContainerIds = mutableSetOf<ContainerId>()
    private var clickListener: ((ShowContainerPageMessage) -> Unit)? = null

    /**
     * State is set here synchronously, so collectors see Loaded once construction finishes;
     * containers is null when the module has no items.
     */
    init {
        val containers =
            moduleViewModel.getContainers()?.mapNotNull { containerViewModel -> toCellData(containerViewModel) }

        // More than four containers gives DOUBLE: 5 gives DOUBLE, while 4 or null gives SINGLE; a
        // non-null railHeight argument overrides this default.
        val defaultHeight = if (containers?.isNotEmpty() == true && containers.size > 4) {
            ListLayout.DOUBLE
        } else {
            ListLayout.SINGLE
        }

        mutableState.value = RailState.Loaded(
            moduleViewModel.title,
            containers,
            railHeight ?: defaultHeight
        )
    }

    private fun toCellData(viewModel: ContainerItemViewModel) = viewModel.containerMetadata.run {
        ImpactLargeCellData(
            containerId,
            primaryTitle,
            synopses.short,
            containerImageUrl?.toString(),
        )
    }

    private fun findContainer(id: ContainerId) = moduleViewModel.getContainers()?.find { it.containerId == id }

    /**
     * Items that are not ContainerItemViewModel are dropped; null items give a null list.
     */
    fun DetailedContainer.getContainers(): List<ContainerItemViewModel>? {
        return items?.mapNotNull { it as? ContainerItemViewModel}
    }

    fun onContainerShown(containerId: ContainerId) {
        // The id is recorded before the lookup, so an id not found among the containers is never
        // reported, even on later calls.
        if (containerId in loadedContainerIds) return
        loadedContainerIds.add(containerId)
        val container = findContainer(containerId)
        if (container != null) {
            pageViewReporter.reportImpression(containerId)
        }
    }

    fun setClickListener(listener: ((ShowContainerPageMessage) -> Unit)?) {
        clickListener = listener
    }

    fun onContainerClicked(containerId: ContainerId) {
        val container = findContainer(containerId)
        if (container != null) {
            clickListener?.invoke(
                ShowContainerPageMessage(
                    containerId = container.containerId,
                    metadata = container.containerMetadata,
                    journeyCurrentState = container.journeyCurrentState,
                    journeyOrigin = container.journeyOrigin,
                )
            )
        }
        // Sits outside the null check, so the open is reported even when the id is unknown or no
        // listener is set.
        pageViewReporter.reportOpenContainerPage(containerId)
    }
}
