/*
 * Sort control for a module: identifier, optional title and its options.
 */
package app.module

data class ModuleSortMetadata(
    val id: String,
    val title: String?,
    val options: List<ModuleSortOption>,
)
