/*
 * Builds a Material Snackbar from colour and string resource ids, so callers depend on this
 * contract instead of a concrete view.
 */
package app.message

import androidx.annotation.MainThread
import com.google.android.material.snackbar.Snackbar

interface SnackbarFactory {
    /**
     * Implementations must be called on the main thread; actionResId and actionCallback may each
     * be null.
     */
    @MainThread
    fun createSnackbar(
        backgroundColourResId: Int,
        textColourResId: Int,
        titleResId: Int,
        actionResId: Int?,
        actionCallback: (() -> Unit)?
    ): Snackbar
}
