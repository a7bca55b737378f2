package app.container3

import app.broadcast.BroadcastContainerId
import app.container2.BrandState
import app.container2.ContainerEmpty
import result.Result2

interface ContainerLoader {
    /**
     * Returns the loaded brand state, or ContainerEmpty when none can be built.
     */
    suspend fun load(containerId: BroadcastContainerId, sortBy: String): Result2<BrandState, ContainerEmpty>
}
