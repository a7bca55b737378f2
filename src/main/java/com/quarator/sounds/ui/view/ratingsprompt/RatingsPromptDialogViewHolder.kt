package com.quarator.sounds.ui.view.ratingsprompt

import android.view.View
import android.widget.Button
import com.quarator.sounds.R

/**
 * Looks up the prompt's buttons once; the primary button confirms and the secondary one
 * dismisses, as in the two-button prompt layout.
 */
class RatingsPromptDialogViewHolder(view: View) : RatingsPromptView {
    private val confirmButton: Button = view.findViewById(R.id.primary_button)
    private val dismissButton: Button = view.findViewById(R.id.secondary_button)

    override fun setOnConfirm(listener: () -> Unit) {
        confirmButton.setOnClickListener { listener() }
    }

    override fun setOnDismiss(listener: () -> Unit) {
        dismissButton.setOnClickListener { listener() }
    }
}
