package app.broadcast

/**
 * A separate type over ContainerId2, so a plain ContainerId2 won't compile where this is required.
 */
data class TopLevelContainerId(
    val value: ContainerId2,
)
