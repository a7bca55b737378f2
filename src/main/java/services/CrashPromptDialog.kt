/*
 * Asks the user through an alert dialog whether App Center Crashes may send a crash report.
 * Crashes calls shouldAwaitUserConfirmation, which builds and shows the dialog from the stored
 * context. Each button then passes SEND, DONT_SEND or ALWAYS_SEND to
 * Crashes.notifyUserConfirmation, which releases the waiting reports. The dialog offers no other
 * way to answer.
 */
package services

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.AbstractCrashesListener

class CrashPromptDialog(private val context: Context) : AbstractCrashesListener() {

    private fun showDialog() {
        val builder = AlertDialog.Builder(context)

        val resources = context.resources
        // The title is a format string that takes the app name as its argument.
        val message = resources.getString(R.string.message_crash_report2,
                resources.getString(R.string.app_name))

        // The positive button maps to always send, the neutral one to send once and the negative
        // one to don't send.
        builder.setTitle(message)
                .setMessage(R.string.sorry_but_something_described)
                .setPositiveButton(R.string.action_always_send) { dialog, which ->
                    onAlwaysSend(
                            dialog,
                            which
                    )
                }
                .setNeutralButton(R.string.action_send) { dialog, which ->
                    onSend(
                            dialog,
                            which
                    )
                }
                .setNegativeButton(R.string.action_dont_send) { dialog, which -> onDontSend(dialog, which) }
                .create()
                .show()
    }

    private fun onSend(dialog: DialogInterface, which: Int) {
        Crashes.notifyUserConfirmation(Crashes.SEND)
    }

    private fun onDontSend(dialog: DialogInterface, which: Int) {
        Crashes.notifyUserConfirmation(Crashes.DONT_SEND)
    }

    private fun onAlwaysSend(dialog: DialogInterface, which: Int) {
        // ALWAYS_SEND also covers later reports, so the user is not asked again.
        Crashes.notifyUserConfirmation(Crashes.ALWAYS_SEND)
    }

    // Shows the dialog and makes crash reports wait for the user's choice.
    override fun shouldAwaitUserConfirmation(): Boolean {
        // The dialog is shown from inside this callback, so the context must be able to host a
        // dialog at that point.
        showDialog()
        return true
    }
}
