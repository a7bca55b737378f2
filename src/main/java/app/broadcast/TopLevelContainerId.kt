package app.broadcast

/**
 * A separate type over BroadcastContainerId, so a plain BroadcastContainerId won't compile where this is required.
 */
data class TopLevelContainerId(
    val value: BroadcastContainerId,
)
