package app.broadcast

/**
 * The container a playable or broadcast belongs to.
 */
data class BroadcastContainer(val containerId: BroadcastContainerId)
