/*
 * Declares a control that accepts a share click listener.
 */
package app.player.controls

interface ShareButton {
    fun setShareClickListener(onClick: () -> Unit)
}
