/*
 * Link to a module's full listing: optional title and target urn.
 */
package app.module

data class ModuleViewAllLinkMetadata(
    val title: String?,
    val urn: String
)
