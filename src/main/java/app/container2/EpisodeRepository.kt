package app.container2

import app.broadcast.BroadcastContainerId
import app.metadata.MetadataStorage
import app.module.ModuleItem
import app.rms.ContainerModulesFetcher
import result.Result2

/**
 * This class provides the app access to the data layer.
 * It fetches container items from the container service and stores successful results
 * in the metadata storage.
 */

class EpisodeRepository(
    private val containerService: ContainerModulesFetcher,
    private val metadataStorage: MetadataStorage
) : ContainerRemoteSource {
    private fun saveEpisodes(container: Result2<List<ModuleItem>, Exception>) {
        when (container) {
            is Result2.Success -> {
                // A success with a null payload stores nothing; failures never reach storage.
                container.payload?.let { metadataStorage.saveItems(it) }
            }
            else -> {}
        }
    }

    override suspend fun fetchItems(containerId: BroadcastContainerId): Result2<List<ModuleItem>, Exception> {
        val container = containerService.fetchContainerModules(containerId)
        // Storage is written before the result returns, so callers see persisted data.
        saveEpisodes(container)
        return container
    }
}
