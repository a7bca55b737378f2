/*
 * One menu row; its type picks the row layout, and onSelect runs after the menu is dismissed on
 * tap.
 */
package ui.popupoptions

data class PopupOptionsMenuItem constructor(
    val type: PopupOptionsMenuItemType,
    var label: String,
    val onSelect: () -> Unit,
    val icon: Int? = null,
    val tint: Int? = null,
    val accessibilityActionDescription: String? = null,
    val selected: Boolean? = null,
)
