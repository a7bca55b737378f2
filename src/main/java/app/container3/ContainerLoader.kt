package app.container3

import app.broadcast.ContainerId2
import app.container2.ContainerEmpty
import app.container2.ContainerSummary
import result.Result2

interface ContainerLoader {
    /**
     * Returns the container summary, or ContainerEmpty when none can be built.
     */
    suspend fun load(containerId: ContainerId2, sortBy: String): Result2<ContainerSummary, ContainerEmpty>
}
