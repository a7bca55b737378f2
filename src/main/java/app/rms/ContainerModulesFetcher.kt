/*
 * Fetches the module list for one broadcast container. The path template from the status provider
 * has its placeholder replaced by the container's URN, and the module list service's result is
 * returned unchanged.
 */
package app.rms

import app.broadcast.BroadcastContainerId
import app.displayable.ContainerUrnAdapter
import app.media.RmsRelativePath
import app.module.ModuleItem
import app.network3.SuspendingStatusProvider
import result.Result2

class ContainerModulesFetcher(
    private val rmsModulesService: ModuleListService,
    private val containerUrnAdapter: ContainerUrnAdapter,
    private val rmsContainerPathProvider: SuspendingStatusProvider
) {

    suspend fun fetchContainerModules(containerId: BroadcastContainerId): Result2<List<ModuleItem>, Exception> {
        val containerUrn = containerUrnAdapter.toUrn(containerId)
        // Each call reads the template anew. String.replace swaps every occurrence of the
        // placeholder, and a template without one passes through unchanged.
        val containerListsPath = rmsContainerPathProvider.fetchStatus()
            .value
            .replace(CONTAINER_URN_PLACEHOLDER, containerUrn)

        return rmsModulesService.fetchModuleList(RmsRelativePath(containerListsPath))
    }

    companion object {
        private const val CONTAINER_URN_PLACEHOLDER = "{containerUrn}"
    }
}
