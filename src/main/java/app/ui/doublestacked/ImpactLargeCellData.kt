/*
 * Display fields for one rail cell, keyed by container id; the synopsis and image are optional.
 */
package app.ui.doublestacked

import com.quarator.sounds.legacymetadata.ContainerId

data class ImpactLargeCellData(
    val id: ContainerId,
    val primaryTitle: String,
    val shortSynopses: String?,
    val imageUrlString: String?,
)
