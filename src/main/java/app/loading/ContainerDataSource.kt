/*
 * Declares the lookup that reports whether a given container is subscribed.
 */
package app.loading

import app.playable.PlayableContainerId

interface ContainerDataSource {
    suspend fun isContainerSubscribed(containerId: PlayableContainerId): Boolean
}
