/*
 * Wraps a no-argument lambda as a View.OnClickListener that ignores the clicked view.
 */
package com.quarator.sounds.ui.view.pac

import android.view.View

internal class PacViewClickListener(private val listener: () -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        listener()
    }
}
