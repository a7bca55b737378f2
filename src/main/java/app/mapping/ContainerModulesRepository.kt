package app.mapping

import app.loading.ContainerDataSource
import app.playable.ContainerId2
import app.rms.ContainerModulesFetcher

class ContainerModulesRepository(
    private val containerModulesService: ContainerModulesFetcher
) : ContainerDataSource {

    override suspend fun isContainerSubscribed(
        containerId: ContainerId2
    ): Boolean {
        // getOrNull turns a failed fetch into null, and the comparison with true makes a null item
        // or flag count as not subscribed.
        return containerModulesService
            .fetchContainerModules(
                containerId = containerId.asContainerId()
            ).getOrNull()
            .firstModule()
            .toModuleItem()
            ?.isSubscribed == true
    }

}
