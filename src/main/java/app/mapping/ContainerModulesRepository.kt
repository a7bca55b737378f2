package app.mapping

import app.loading.ContainerDataSource
import app.playable.PlayableContainerId
import app.rms.ContainerModulesFetcher

class ContainerModulesRepository(
    private val containerModulesService: ContainerModulesFetcher
) : ContainerDataSource {

    override suspend fun isContainerSubscribed(
        containerId: PlayableContainerId
    ): Boolean {
        // toSuccessList turns a failed fetch into null, and the comparison with true makes a null
        // item or flag count as not subscribed.
        val modules = toSuccessList(
            containerModulesService.fetchContainerModules(
                containerId = toBroadcastContainerId(containerId)
            )
        )
        return toModuleItem(firstModule(modules))?.isSubscribed == true
    }

}
