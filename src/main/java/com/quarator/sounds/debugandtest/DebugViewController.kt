/*
 * Wires the buttons of a debug screen to actions that exercise app features. These are posting
 * test messages through the message handler, handing ratings-prompt and highlight models to
 * callbacks set by the host, forcing a crash, overwriting the stored access token and flipping a
 * toggle kept by the view model. All listeners are attached in the constructor, so clicks work as
 * soon as the controller exists. The two host callbacks can be set or cleared at any time
 * afterwards.
 */
package com.quarator.sounds.debugandtest

import com.quarator.sounds.R
import app.highlight.ShowHighlightModel
import com.quarator.sounds.domain.messages.DarkModeStatusMessage
import app.messages.ShowDebugRatingsPromptMessage
import com.quarator.sounds.domain.messages.LightModeStatusMessage
import app.messages.ShowRatingsPromptModel
import app.messages.TextMessage
import app.message.ShowSnackbarMessage
import app.statusmessage.ShowStatusMessage
import app.message.core.MessageHandler
import ratings.DisplayPoint
import app.auth.http.SharedPrefsStore
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreFactory
import app.token.AccessToken

class DebugViewController constructor(
    private val viewModel: DebugViewModel,
    private val view: DebugView,
    private val darkMode: Boolean,
    private val messageHandler: MessageHandler
) {

    /**
     * Set by the host screen, which shows the ratings prompt and the highlight; until then those
     * buttons do nothing.
     */
    private var ratingsPromptCallback: ((ShowRatingsPromptModel) -> Unit)? = null
    private var highlightCallback: ((ShowHighlightModel) -> Unit)? = null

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
        // The switch is set from the view model before its change listener is registered on the
        // next line, so restoring the saved state here does not go through that listener.
        view.toggleSwitch.isChecked = viewModel.isToggleEnabled()
        view.setOnToggleChanged { checked -> viewModel.setToggleEnabled(checked) }
    }

    private fun throwDeliberateCrash() {
        // Nothing in this controller catches the exception, so it propagates out of the click
        // listener.
        throw IllegalStateException("Deliberate app crash from debug menu")
    }

    private fun postDarkModeStatus() {
        // darkMode is fixed at construction, so the message reflects the mode the controller was
        // built with, not any later change.
        if (darkMode) {
            messageHandler.post(DarkModeStatusMessage)
        } else {
            messageHandler.post(LightModeStatusMessage)
        }
    }

    private fun invalidateAccessToken() {
        // A new store is built on each press; the token is read and written under the key
        // ACCESS_TOKEN, keeping the user id and expiry time of the old token.
        val store: SimpleStore = SimpleStoreFactory.buildSimpleStore(view.context,
            SharedPrefsStore(view.context, SharedPrefsStore.SharedPrefsName.ONLY_FOR_TEST_UNIT_TEST_SHARED_PREFS_NAME))
        try {
            val accessToken = store.retrieveObjectForClass("ACCESS_TOKEN", AccessToken::class.java)
            // With no stored token, nothing is written and no message is posted.
            if (accessToken != null)
            {
                // Replaces the stored token value so the next request fails authentication
                store.storeObject("ACCESS_TOKEN", AccessToken("EXPIRY", accessToken.hashedUserId, accessToken.expiryTime))
                messageHandler.post(TextMessage("V5 access token invalidated"))
            }
        } catch (e: SimpleStoreException) {
            // Store failures are only printed, and the user sees no message in that case.
            e.printStackTrace()
        }
    }

    private fun postDebugMessage() {
        // Unlike the ratings button, this goes through the message handler rather than the host
        // callback, so it still posts when no callback is set.
        messageHandler.post(ShowDebugRatingsPromptMessage)
    }

    private fun postHighlightMessage() {
        // Copies the view model's highlight config field by field into the model the host
        // displays.
        val highlightMessage = viewModel.getHighlightConfig().let {
            ShowHighlightModel(
                highlightId = it.id,
                titleText = it.titleText,
                bodyText = it.bodyText,
                actionText = it.actionText,
                imageUrlTemplate = it.imageUrlTemplate
            )
        }
        // If no host callback is set, the model is built and then dropped.
        highlightCallback?.invoke(highlightMessage)
    }

    private fun postRatingsPrompt() {
        ratingsPromptCallback?.invoke(
            ShowRatingsPromptModel(DisplayPoint.DEBUG)
        )
    }

    private fun onShowSnackBarMessageClicked() {
        val posting = ShowSnackbarMessage(
            R.color.white, R.color.pink, R.string.debug_snackbar_title, R.string.debug_snackbar_button
        ) { }
        // The trailing lambda given to the message is empty, so no extra work runs from it; the
        // status message below is built the same way.
        messageHandler.post(posting)
    }

    private fun onShowStatusMessageClicked() {
        messageHandler.post(
            ShowStatusMessage(
                R.string.debug_status_message,
                R.drawable.ic_signal_wifi_off,
                R.color.secondary_element
            ) { }
        )
    }

    /**
     * Passing null detaches the host, and later ratings button clicks then do nothing.
     */
    fun setRatingsPromptCallback(callback: ((ShowRatingsPromptModel) -> Unit)?) {
        ratingsPromptCallback = callback
    }

    /**
     * Passing null detaches the host, and later highlight button clicks then do nothing.
     */
    fun setHighlightCallback(callback: ((ShowHighlightModel) -> Unit)?) {
        highlightCallback = callback
    }

}
