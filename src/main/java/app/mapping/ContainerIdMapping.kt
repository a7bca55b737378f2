package app.mapping

import app.broadcast.BroadcastContainer
import app.playable.ContainerId2

fun BroadcastContainer.toContainerId(): ContainerId2 {
    return ContainerIdMapper.toModel(containerId = this.containerId)
}
