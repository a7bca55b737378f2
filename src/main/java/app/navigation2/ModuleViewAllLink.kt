package app.navigation2

/**
 * Payload describing where a module view-all should navigate.
 */
data class ModuleViewAllLink(
    val title: String,
    val urn: String
)
