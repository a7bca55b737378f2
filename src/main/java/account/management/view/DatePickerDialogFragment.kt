/*
 * Shows a platform date picker that opens on a given date or on today, forbids future dates and
 * restyles its two buttons. The picked date goes straight to the listener taken from a
 * CreateProfileFragment in the same fragment manager, so this fragment keeps no result of its own.
 * setInitialDate must be called before the dialog is created for it to take effect.
 */
package account.management.view

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.quarator.sounds.R
import java.util.Calendar

class DatePickerDialogFragment : DialogFragment() {

    private var selectedDate: Calendar? = null
    private lateinit var datePickerDialog: DatePickerDialog

    /**
     * The buttons exist only once the dialog is shown, which is why styling waits for the show
     * callback.
     */
    private fun attachShowListener(dialog: DatePickerDialog) {
        dialog.setOnShowListener {
            styleButtons(this, it)
        }
    }

    /**
     * DatePickerDialog extends AlertDialog, so this cast succeeds here; if it did not, as? would
     * give null and nothing would be styled.
     */
    private fun styleButtons(fragment: DatePickerDialogFragment, di: DialogInterface) {
        val alertDialog = di as? AlertDialog

        val positiveButton = alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
        val negativeButton = alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)

        positiveButton?.apply {
            text = fragment.getString(R.string.confirm)
            setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.accent))
        }

        negativeButton?.apply {
            text = fragment.getString(R.string.cancel)
            setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.accent))
        }
    }

    /**
     * Throws if no CreateProfileFragment is among the manager's fragments, since the null from
     * firstOrNull cannot be cast.
     */
    private fun findParentListener(): android.app.DatePickerDialog.OnDateSetListener {
        val parentFragment = parentFragmentManager.fragments
            .firstOrNull { it is CreateProfileFragment } as CreateProfileFragment
        return parentFragment.getDateSetListener()
    }

    /**
     * Reads datePickerDialog, so it must run after the lateinit field is assigned in
     * onCreateDialog.
     */
    private fun setMaxDateToToday() {
        val today = Calendar.getInstance().timeInMillis
        datePickerDialog.datePicker.maxDate = today
    }

    fun setInitialDate(c: Calendar?) {
        selectedDate = c
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Calendar months are zero-based and DatePickerDialog takes them that way, so no
        // adjustment is made.
        val c = selectedDate ?: Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        datePickerDialog = android.app.DatePickerDialog(
            requireContext(),
            findParentListener(),
            year, month, day
        )

        setMaxDateToToday()
        attachShowListener(datePickerDialog)

        return datePickerDialog
    }
}
