package app.loading

import app.playable.ContainerId2

/**
 * Answers whether the given container is subscribed; suspends, so callers need a coroutine.
 */
interface ContainerDataSource {
    suspend fun isContainerSubscribed(containerId: ContainerId2): Boolean
}
