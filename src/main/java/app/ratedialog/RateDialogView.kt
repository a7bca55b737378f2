/*
 * Implements RateDialogActions over a two-button binding, passing each button click to the
 * listener most recently set for it.
 */
package app.ratedialog

import android.view.View
import android.widget.Button
import app.ui.binding.TwoButtonBinding

internal class RateDialogView(
    private val binding: TwoButtonBinding,
) : RateDialogActions {
    /**
     * The secondary button dismisses and the primary button rates.
     */
    private val dismissButton: Button = binding.secondaryButton
    private val rateButton: Button = binding.primaryButton

    override fun setDismissListener(listener: () -> Unit) {
        dismissButton.setOnClickListener { listener() }
    }

    override fun setRateListener(listener: () -> Unit) {
        rateButton.setOnClickListener { listener() }
    }
}
