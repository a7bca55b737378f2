package com.quarator.sounds.util

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Shows the message in a long snackbar anchored to the given view.
 */
fun showSnackbar(view: View, message: String) {
    Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
}
