package app.container2

import app.broadcast.ContainerId2
import app.module.ModuleItem
import result.Result2

/**
 * Failures are returned as Result2's Exception side for callers to handle.
 */
interface ContainerRemoteSource {
    suspend fun fetchItems(containerId: ContainerId2): Result2<List<ModuleItem>, Exception>
}
