package app.broadcast

/**
 * The identifier (pid) of a container.
 */
data class MediaIdentifier(val value: String) {
    val pid: String
        get() = value
}
