/*
 * Declares the single switch that turns dragging on or off.
 */
package app.player.controls

interface DragControl {
    fun setDragEnabled(enabled: Boolean)
}
