/*
 * Adapts a no-argument lambda to View.OnClickListener, ignoring the clicked view.
 */
package com.quarator.sounds.ui.view.player

import android.view.View

internal class CallbackClickListener(
    private val callback: () -> Unit
) : View.OnClickListener {
    override fun onClick(view: View?) {
        callback.invoke()
    }
}
