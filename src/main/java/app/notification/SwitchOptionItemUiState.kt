/*
 * Holds the switch's checked flag, which can be changed in place.
 */
package app.notification

data class SwitchOptionItemUiState(var isChecked: Boolean)
