package com.quarator.sounds.statusmessage

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.quarator.sounds.ui.view.utils.DelayedActionHandler

class StatusMessageViewController(
    private val statusMessageView: StatusMessageView,
    private val handler: DelayedActionHandler<StatusMessageViewController>
) {

    private fun hide() {
        // Dropping the pending auto-hide means a tap doesn't leave a stale hide queued.
        handler.cancel(this)
        statusMessageView.hide()
    }

    private fun show(delay: Long) {
        // Cancelling first makes a new message restart the five-second timer instead of being
        // hidden early by the previous one's pending hide.
        handler.cancel(this)
        handler.postDelayed({ hide() }, this, delay)
        statusMessageView.show()
    }

    fun showStatusMessage(@StringRes message: Int, @DrawableRes icon: Int, @ColorRes color: Int, onClickAction: () -> (Unit)) {
        statusMessageView.setMessage(message)
        statusMessageView.setIcon(icon)
        statusMessageView.setColor(color)
        statusMessageView.setOnClickAction {
            onClickAction.invoke()
            hide()
        }
        // Hidden automatically after 5 seconds
        show(5000)
    }
}
