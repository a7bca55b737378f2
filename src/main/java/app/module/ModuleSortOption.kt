/*
 * One sort choice: identifier, optional label and whether it is selected.
 */
package app.module

data class ModuleSortOption(
    val id: String,
    val label: String?,
    val selected: Boolean,
)
