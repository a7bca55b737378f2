/*
 * Pairs a nullable uri with a nullable list of Displayable items.
 */
package app.browse.menu

import com.quarator.sounds.rms.displayable.Displayable

data class ModuleMenuItemData(
    val uri: String?,
    val moduleData: List<Displayable>?
)
