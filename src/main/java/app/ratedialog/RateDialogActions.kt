package app.ratedialog

/**
 * Defines the rating dialog UI surface.
 *
 * Each listener is invoked when the user clicks the corresponding button.
 */
internal interface RateDialogActions {
    /**
     * Each setter takes a no-argument callback; the clicked view is not passed on.
     */
    fun setDismissListener(listener: () -> Unit)
    fun setRateListener(listener: () -> Unit)
}
