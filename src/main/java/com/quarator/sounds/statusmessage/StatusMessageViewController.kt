/*
 * Fills a status message view with text, icon and tint, then animates it in and schedules it to
 * hide after a delay. A click runs the caller's action and hides it at once. Pending hides are
 * posted with this controller as the token, so each show or hide first cancels the timer left by
 * the last one.
 */
package com.quarator.sounds.statusmessage

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import app.statusmessage.StatusMessageView
import app.ui.util.TokenHandler

class StatusMessageViewController(
    private val statusMessageView: StatusMessageView,
    private val handler: TokenHandler<StatusMessageViewController>
) {

    private fun hide() {
        handler.removeCallbacks(this)
        statusMessageView.animateHide()
    }

    private fun show(delay: Long) {
        // Clearing the earlier timer first means a second message, shown before the first one
        // times out, gets its own full delay.
        handler.removeCallbacks(this)
        handler.postDelayed({ hide() }, this, delay)
        statusMessageView.animateShow()
    }

    fun showStatusMessage(@StringRes message: Int, @DrawableRes icon: Int, @ColorRes color: Int, onClickAction: () -> (Unit)) {
        statusMessageView.setMessage(message)
        statusMessageView.setDrawable(icon)
        statusMessageView.setDrawableTint(color)
        statusMessageView.setOnClickListener {
            onClickAction.invoke()
            hide()
        }
        // Hidden automatically after 5 seconds
        show(5000)
    }
}
