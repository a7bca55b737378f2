/*
 * Header texts for a popup options menu; only title has no default.
 */
package ui.popupoptions

data class PopupOptionsMenuHeader(
    val title: String?,
    val subtitle: String? = null,
    val description: String? = null,
    val accessibilityContentDescription: String? = null
)
