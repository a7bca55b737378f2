/*
 * Declares the suspending source that fetches a broadcast container's module items.
 */
package app.container2

import app.broadcast.BroadcastContainerId
import app.module.ModuleItem
import result.Result2

interface ContainerRemoteSource {
    suspend fun fetchItems(containerId: BroadcastContainerId): Result2<List<ModuleItem>, Exception>
}
