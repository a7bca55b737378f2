package app.broadcast

/**
 * One of a container's links: its type, label and uri.
 */
data class HeaderItem(
    val typeName: String,
    val label: String,
    val uri: String,
)
