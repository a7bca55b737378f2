/*
 * Turns a BroadcastContainer's wrapped id back into a PlayableContainerId through
 * ContainerIdMapper.toModel.
 */
package app.mapping

import app.broadcast.BroadcastContainer
import app.playable.PlayableContainerId

fun BroadcastContainer.toContainerId(): PlayableContainerId {
    return ContainerIdMapper.toModel(containerId = this.containerId)
}
