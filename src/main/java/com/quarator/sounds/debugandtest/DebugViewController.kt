package com.quarator.sounds.debugandtest

import com.quarator.sounds.R
import com.quarator.sounds.highlight.HighlightMessage
import com.quarator.sounds.message.types.DarkModeStatusMessage
import com.quarator.sounds.message.types.DebugRequestedMessage
import com.quarator.sounds.message.types.LightModeStatusMessage
import com.quarator.sounds.message.types.RatingsPromptMessage
import com.quarator.sounds.message.types.TextMessage
import com.quarator.sounds.snackbar.SnackBarMessage
import app.statusmessage.ShowStatusMessage
import app.message.core.MessageHandler
import com.quarator.sounds.ui.viewmodel.ratingsprompt.RatingsPromptDisplayPoint
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreFactory
import uk.co.quarator.iDAuth.v5.token.AccessToken

class DebugViewController constructor(
    private val viewModel: DebugViewModel,
    private val view: DebugView,
    private val darkMode: Boolean,
    private val messageHandler: MessageHandler
) {

    init {
        view.setOnActionClicked { viewModel.onActionClicked() }
        view.setOnRatingsPromptClicked { postRatingsPrompt() }
        view.setOnDebugMessageClicked { postDebugMessage() }
        view.setOnHighlightClicked { postHighlightMessage() }
        view.setOnStatusMessageClicked { onShowStatusMessageClicked() }
        view.setOnSnackBarMessageClicked { onShowSnackBarMessageClicked() }
        view.setOnCrashClicked { throwDeliberateCrash() }
        view.setOnInvalidateAccessTokenClicked { invalidateAccessToken() }
        view.setOnDarkModeStatusClicked { postDarkModeStatus() }
        // Seeded before the change listener is attached, so restoring the saved value does not
        // write it back through the view model.
        view.toggleSwitch.isChecked = viewModel.isToggleEnabled()
        view.setOnToggleChanged { checked -> viewModel.setToggleEnabled(checked) }
    }

    private fun throwDeliberateCrash() {
        // Left uncaught so that tapping the item crashes the app.
        throw IllegalStateException("Deliberate app crash from debug menu")
    }

    /**
     * Uses the mode captured at construction, not whatever the theme is at tap time.
     */
    private fun postDarkModeStatus() {
        if (darkMode) {
            messageHandler.post(DarkModeStatusMessage)
        } else {
            messageHandler.post(LightModeStatusMessage)
        }
    }

    private fun invalidateAccessToken() {
        val store = SimpleStoreFactory.create(view.context)
        try {
            val accessToken = store.get<AccessToken>("ACCESS_TOKEN", AccessToken::class.java)
            // With no token stored, nothing is written and no message is posted.
            if (accessToken != null)
            {
                // Replaces the stored token value so the next request fails authentication
                store.put("ACCESS_TOKEN", AccessToken("EXPIRY", accessToken.getExpiryDate(), accessToken.getTokenType()))
                messageHandler.post(TextMessage("V5 access token invalidated"))
            }
        } catch (e: SimpleStoreException) {
            e.printStackTrace()
        }
    }

    private fun postDebugMessage() {
        messageHandler.post(DebugRequestedMessage)
    }

    private fun postHighlightMessage() {
        // Copies each configured highlight field into a message so the highlight can be shown on
        // demand.
        val highlightMessage = viewModel.getHighlightConfig().let {
            HighlightMessage(
                id = it.id,
                titleText = it.titleText,
                bodyText = it.bodyText,
                actionText = it.actionText,
                imageUrlTemplate = it.imageUrlTemplate
            )
        }
        messageHandler.post(highlightMessage)
    }

    private fun postRatingsPrompt() {
        messageHandler.post(
            RatingsPromptMessage(RatingsPromptDisplayPoint.DEBUG)
        )
    }

    private fun onShowSnackBarMessageClicked() {
        val title: String = view.resources.getString(R.string.debug_snackbar_title)
        val buttonText: String = view.resources.getString(R.string.debug_snackbar_button)
        // The empty action means tapping the snackbar button does nothing.
        val posting = SnackBarMessage(title, buttonText) { }
        messageHandler.post(posting)
    }

    private fun onShowStatusMessageClicked() {
        // The trailing empty lambda gives the status message an action that does nothing.
        messageHandler.post(
            ShowStatusMessage(
                R.string.debug_status_message,
                R.drawable.ic_signal_wifi_off,
                R.color.secondary_element
            ) { }
        )
    }

}
