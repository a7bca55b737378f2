/*
 * Holds the id, title and image address of one cell in the small alternative module.
 */
package app.ui.collections

import com.quarator.sounds.legacymetadata.ContainerId

data class ImpactSmallAltCellData(
    val id: ContainerId,
    val title: String,
    val imageUrlString: String
)
