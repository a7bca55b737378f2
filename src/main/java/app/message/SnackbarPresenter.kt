/*
 * Keeps a reference to the most recent snackbar made through an injected SnackbarFactory so it can
 * later be dismissed. show replaces the stored reference with a freshly created one and dismiss
 * clears it.
 */
package app.message

import androidx.annotation.UiThread
import com.google.android.material.snackbar.Snackbar

class SnackbarPresenter(
    private val snackbarFactory: SnackbarFactory
) {
    /**
     * Most recent snackbar from show; null before any show and after a successful dismiss.
     */
    private var snackbar: Snackbar? = null

    /**
     * Does nothing when no snackbar is stored or it is not currently shown, and in that case the
     * reference is kept.
     */
    fun dismiss() {
        val snackbar = snackbar
        if (snackbar == null || !snackbar.isShown) return
        snackbar?.dismiss()
        this.snackbar = null
    }

    @UiThread
    fun show(
        backgroundColour: Int,
        textColour: Int,
        titleText: Int,
        actionText: Int?,
        actionCallback: (() -> Unit)?
    ) {
        // Arguments are passed by name, so their order here differs from the factory signature
        // without effect.
        snackbar = snackbarFactory.createSnackbar(
            backgroundColourResId = backgroundColour,
            actionResId = actionText,
            actionCallback = actionCallback,
            textColourResId = textColour,
            titleResId = titleText
        )
    }
}
