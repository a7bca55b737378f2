package com.quarator.sounds.ui.view.ratingsprompt

/**
 * The ratings prompt's two actions: confirm opens the store page, dismiss only closes the prompt.
 */
interface RatingsPromptView {
    fun setOnConfirm(listener: () -> Unit)

    fun setOnDismiss(listener: () -> Unit)
}
