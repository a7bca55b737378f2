package app.ui.collections

import app.container4.ContainerItemViewModel
import app.container4.Downloadable
import app.message.core.Message
import app.messages.ShowContainerPageMessage
import app.ui.util.GridColumnWidth
import com.quarator.sounds.legacymetadata.ContainerId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Turns the module's containers into ImpactSmallAlt tiles sized by the grid, and routes tile
 * clicks and impressions back by container id.
 */
class CellHolderAdapter(
    private val statsReporter: ContainerStatsReporter,
    private val moduleViewModel: Downloadable,
    layoutConfig: GridColumnWidth,
) {

    /**
     * Set to Loaded synchronously in init, so collectors see the loaded state rather than None.
     */
    private val mutableState = MutableStateFlow<ContainerMappers>(ContainerMappers.None)
    val observable: StateFlow<ContainerMappers> = mutableState
    private val shownContainerIds = mutableSetOf<ContainerId>()
    private var onMessage: ((Message) -> Unit)? = null

    init {
        mutableState.value = ContainerMappers.Loaded(
            moduleViewModel.title,
            containers()?.map { toCellData(it) },
            layoutConfig.getColumnWidth()
        )
    }

    /**
     * Items that are not ContainerItemViewModel are dropped; null items give a null list.
     */
    private fun containers(): List<ContainerItemViewModel>? =
        moduleViewModel.items?.mapNotNull { it as? ContainerItemViewModel }

    private fun toCellData(viewModel: ContainerItemViewModel) = viewModel.containerMetadata.run {
        ImpactSmallAltCellData(
            containerId,
            primaryTitle,
            containerImageUrl?.toString().orEmpty(),
        )
    }

    private fun findContainer(id: ContainerId) = containers()?.find { it.containerId == id }

    fun setOnMessage(listener: ((Message) -> Unit)?) {
        onMessage = listener
    }

    fun onCellClicked(containerId: ContainerId) {
        val container = findContainer(containerId) ?: return
        onMessage?.invoke(
            ShowContainerPageMessage(
                containerId = container.containerId,
                metadata = container.containerMetadata,
                journeyCurrentState = container.journeyCurrentState,
                journeyOrigin = container.journeyOrigin,
            )
        )
        statsReporter.reportOpenCollectionPage(containerId)
    }

    /**
     * The tile's secondary action is its impression; each id is reported at most once.
     */
    fun onCellSecondaryClicked(containerId: ContainerId) {
        if (!shownContainerIds.add(containerId)) return
        statsReporter.reportImpression(containerId)
    }
}
