/*
 * Declares how compact and full player controls are created and how a dialog listener is supplied.
 */
package app.player.controls

interface ControlsFactory {
    fun createCompactControls(): PlayerPanelController
    fun createFullControls(): PlayerComponents
    fun setDialogListener(listener: (() -> Unit)?)
}
