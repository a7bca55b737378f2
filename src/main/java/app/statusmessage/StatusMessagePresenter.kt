/*
 * Shows a status banner with message, icon, tint and click action, announces it for accessibility,
 * and slides it in for five seconds. The delayed timer and an upward fling, registered at
 * construction, both lead to hide. hide cancels pending callbacks posted with this presenter as
 * token before animating out.
 */
package app.statusmessage

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import app.ui.util.TokenHandler

class StatusMessagePresenter(
    private val view: StatusMessageView,
    private val handler: TokenHandler<StatusMessagePresenter>
) {
    init {
        view.setOnUpwardFlingListener { hide() }
    }

    fun show(
        @StringRes messageId: Int,
        @DrawableRes drawableId: Int,
        @ColorRes drawableTintId: Int,
        @StringRes accessibilityAnnouncementId: Int?,
        onClickAction: () -> Unit
    ) {
        view.setMessage(messageId)
        view.setDrawable(drawableId)
        view.setDrawableTint(drawableTintId)
        view.setOnClickListener {
            onClickAction.invoke()
            hide()
        }

        // A supplied announcement id replaces only the spoken text; the visible text stays
        // messageId.
        if (accessibilityAnnouncementId != null) {
            view.announceMessage(accessibilityAnnouncementId)
        } else {
            view.announceMessage(messageId)
        }

        showForDuration(STATUS_MESSAGE_DISPLAY_DELAY)
    }

    private fun hide() {
        handler.removeCallbacks(this)
        view.animateHide()
    }

    private fun showForDuration(durationMillis: Long) {
        // Removing earlier callbacks first makes a repeated show restart the timer rather than
        // leave an older hide pending.
        handler.removeCallbacks(this)
        handler.postDelayed(::hide, this, durationMillis)
        view.animateShow()
    }

    companion object {
        private const val STATUS_MESSAGE_DISPLAY_DELAY = 5000L
    }
}
