/*
 * Nests the account, success, alert and error palettes into one value held by SoundsColors.
 */
package app.ui.colors

data class CrossPlatformColors (
    val accountColors: AccountColors,
    val successColors: SuccessColors,
    val alertColors: AlertColors,
    val errorColors: ErrorColors
)
