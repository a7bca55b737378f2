/*
 * Row kinds; each ordinal serves as the adapter's view type.
 */
package ui.popupoptions

enum class PopupOptionsMenuItemType {
    DEFAULT,
    DESTRUCTIVE
}
