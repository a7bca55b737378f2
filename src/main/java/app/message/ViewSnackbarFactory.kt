/*
 * Turns resource ids into concrete colours and strings using the container view's context, then
 * hands them to SnackbarHelper.showSnackbar and returns its Snackbar.
 */
package app.message

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.common2.SnackbarHelper
import com.google.android.material.snackbar.Snackbar

class ViewSnackbarFactory(
    private val snackbarContainer: View
) : SnackbarFactory {
    /**
     * Taken once at construction from the container, so all resources resolve against that view's
     * context.
     */
    private val context: Context = snackbarContainer.context

    override fun createSnackbar(
        backgroundColourResId: Int,
        textColourResId: Int,
        titleResId: Int,
        actionResId: Int?,
        actionCallback: (() -> Unit)?
    ): Snackbar {
        // Resource ids become packed colour ints here, because the helper takes colour values
        // rather than ids.
        val backgroundColour = ContextCompat.getColor(context, backgroundColourResId)
        // Resolved the same way as the background; when actionResId is null the helper later
        // receives an empty action label.
        val textColour = ContextCompat.getColor(context, textColourResId)

        // the helper takes strings, so the resource ids are resolved before passing in the content
        return SnackbarHelper.showSnackbar(
            snackBarContainer = snackbarContainer,
            title = context.resources.getString(titleResId),
            action = actionResId?.let { id -> context.resources.getString(id) ?: "" } ?: "",
            backgroundColor = backgroundColour,
            textColor = textColour,
            actionCallback = actionCallback
        )
    }
}
