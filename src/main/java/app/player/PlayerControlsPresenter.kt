/*
 * A presenter its owner binds and unbinds, with a close callback that may be null.
 */
package app.player

interface PlayerControlsPresenter {
    fun setCloseListener(onClose: (() -> Unit)?)

    fun bind()
    fun unbind()
}
