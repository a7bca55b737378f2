package app.broadcast

/**
 * The pid that names a container, as the urn carries it after its last colon.
 */
data class MediaIdentifier(val value: String)
