package app.customtab.model

/**
 * An installed app that can open a link: its package name and resolve priority.
 */
data class DiscoveredPackage(
    val packageName: String,
    val priority: Int
)
