/*
 * Holds a large cell's title, optional synopsis and image, plus callbacks.
 */
package app.ui.impactrail

data class ImpactLargeCellUIModel(
    val primaryTitle: String,
    val shortSynopses: String?,
    val imageUrlString: String?,
    val onCellClick: () -> Unit,
    val onImpression: () -> Unit,
)
