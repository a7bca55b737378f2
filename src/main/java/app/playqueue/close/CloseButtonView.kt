/*
 * A view contract for a close button that lets presenters attach a click callback.
 */
package app.playqueue.close

interface CloseButtonView {
    fun setOnCloseClickListener(onClickListener: () -> Unit)
}
