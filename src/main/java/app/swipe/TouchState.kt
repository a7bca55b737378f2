/*
 * The gesture last recorded for an item, reset by clearView.
 */
package app.swipe

enum class TouchState { NONE, SWIPE, MOVE }
