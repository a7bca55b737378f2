/*
 * Shows the dismiss-confirmation message in a dialog built from the provider on every call. Its OK
 * button only closes the dialog.
 */
package app.nowplaying2

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class DismissDialogHelper(private val alertDialogBuilderProvider: () -> AlertDialog.Builder) {
    fun show() {
        alertDialogBuilderProvider.invoke()
            .setMessage(R.string.event_dismiss_confirmation)
            .setPositiveButton(R.string.ok) { dialog: DialogInterface, _ -> dialog.dismiss() }
            .show()
    }
}
