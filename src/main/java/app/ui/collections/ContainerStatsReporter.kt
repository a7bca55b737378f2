/*
 * Finds a container view model by id among the repository's items and sends click events for it to
 * a tracker. Each report method resolves the container first and does nothing when the id is not
 * found or the item list is null. Impression and collection-page reports force isImpression to
 * true on a copy of the container's stats context.
 */
package app.ui.collections

import app.container4.ContainerItemViewModel
import app.container4.StatsClickTracker
import app.container4.TitledContainer
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.statscore.Click

class ContainerStatsReporter(
    private val statsViewModelComponent: StatsClickTracker,
    private val repository: TitledContainer
) {

    /**
     * Only items that are ContainerItemViewModel are considered, and only the first match is
     * returned, so with duplicate ids the earliest item is the one reported.
     */
    fun findContainer(id: ContainerId): ContainerItemViewModel? {
        return repository.items
            ?.filterIsInstance<ContainerItemViewModel>()
            ?.firstOrNull { it.containerId == id }
    }

    fun reportImpression(id: ContainerId) {
        val container = findContainer(id)
        if (container != null) {
            // The copy leaves the container's own stats context untouched, while the event carries
            // isImpression = true.
            statsViewModelComponent.trackClick(
                Click.CONTAINER_IMPRESSION,
                container.buildStatsContext().copy(isImpression = true)
            )
        }
    }

    fun reportOpenCollectionPage(id: ContainerId) {
        val container = findContainer(id)
        if (container != null) {
            // This click is sent with isImpression = true, just like an impression.
            statsViewModelComponent.trackClick(
                Click.OPEN_COLLECTION_PAGE,
                container.buildStatsContext().copy(isImpression = true)
            )
        }
    }

    /**
     * Unlike the other two reports, this one keeps isImpression as the container builds it.
     */
    fun reportOpenContainerPage(id: ContainerId) {
        val container = findContainer(id)
        if (container != null) {
            statsViewModelComponent.trackClick(
                Click.OPEN_CONTAINER_PAGE,
                container.buildStatsContext()
            )
        }
    }
}
