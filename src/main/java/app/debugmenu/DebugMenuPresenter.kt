/*
 * Wires each button of the debug menu view to an action and routes the result to one of four
 * places: the view model, the shared MessageHandler, a callback set by the host, or the stored
 * access token. Every click listener is registered in init, so the buttons are live as soon as the
 * presenter is built. Callbacks are set later through the setters, and a click that arrives while
 * its callback is null does nothing. The two auth actions each build a store over the same shared
 * preferences and then rewrite the "ACCESS_TOKEN" entry in place.
 */
package app.debugmenu

import app.R
import app.flags.ui.DismissMessage
import app.highlight.ShowHighlightModel
import app.logs.LogModule
import app.message.ShowSnackbarMessage
import app.message.core.MessageHandler
import app.messages.NavigateUpMessage
import app.messages.ShowDebugRatingsPromptMessage as DebugRatingsPromptMessage
import app.messages.ShowRatingsPromptModel
import app.messages.ShowToastMessage
import app.statusmessage.ShowStatusMessage
import android.view.MenuItem
import ratings.DisplayPoint
import app.auth.http.SharedPrefsStore
import app.token.AccessToken
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreFactory

class DebugMenuPresenter(private val viewModel : DebugMenuViewModel,
                         private val view : DebugMenuView,
                         private val messageHandler: MessageHandler
) {

    /**
     * Read only by invokePrePermission; while it is null the pre-permission button has no effect.
     */
    private var promptCallback : (() -> Unit)? = null
    /**
     * Set through setDebugLevelCallback and given a ShowRatingsPromptModel built with
     * DisplayPoint.DEBUG.
     */
    private var debugLevelCallback : ((ShowRatingsPromptModel) -> Unit)? = null
    /**
     * Set through setHighlightCallback; emitHighlight still reads the config even when this is
     * null.
     */
    private var highlightCallback : ((ShowHighlightModel) -> Unit)? = null

    /**
     * The view must already be bound when the presenter is constructed. Each view setter calls
     * setOnClickListener, which replaces the button's earlier listener, so a second presenter on
     * the same view takes over its clicks.
     */
    init {
        view.setClearPlayerContentClickListener(onClickListener = {
            viewModel.clearPlayerContent()
        })
        view.setShowRatingsPromptClickListener(onClickListener = {
            emitShowRatingsPrompt()
        })
        view.setDebugRatingsPromptClickListener(onClickListener = {
            emitDebugRatingsPrompt()
        })
        view.setShowHighlightClickListener(onClickListener = {
            emitHighlight()
        })
        view.setPrePermissionClickListener(onClickListener = {
            invokePrePermission()
        })
        view.setStatusMessageClickListener(onClickListener = {
            emitStatusMessage()
        })
        view.setShowSnackbarClickListener(onClickListener = {
            emitSnackbar()
        })
        view.setCrashAppClickListener(onClickListener = {
            crashApp()
        })
        view.setInvalidateAuthClickListener(onClickListener = {
            invalidateAuth()
        })
        view.setExpireAuthClickListener(onClickListener = {
            expireAuth()
        })
        view.setFlagsClickListener(onClickListener = {
            emitFlags()
        })
        view.setLoggingClickListener(onClickListener = {
            emitLogging()
        })
        view.setUserHashedIdClickListener(onClickListener = {
            showUserHashedId()
        })
    }

    /**
     * Nothing in this class catches the exception, so it propagates out of the click listener.
     */
    private fun crashApp() {
        throw IllegalStateException("Deliberate app crash from debug menu")
    }

    private fun expireAuth() {
        // Make the stored access token expire one minute from now
        val store = SharedPrefsStore(view.getContext(), SharedPrefsStore.SharedPrefsName.ONLY_FOR_TEST_UNIT_TEST_SHARED_PREFS_NAME)
        // A new store is built on every click. It uses the same prefs name as invalidateAuth, so
        // both methods read and write one token entry.
        val sharedPrefStore: SimpleStore = SimpleStoreFactory.buildSimpleStore(view.getContext(), store)

        try {
            // When no token is stored, the method returns early: nothing is written and no toast
            // is shown.
            val accessToken = sharedPrefStore.retrieveObjectForClass("ACCESS_TOKEN",
                    AccessToken::class.java) ?: return
            // Token value and user are kept, and only the expiry is replaced. For example, now
            // plus 60,000 ms.
            sharedPrefStore.storeObject("ACCESS_TOKEN",
                    AccessToken(accessToken.tokenValue, accessToken.hashedUserId, System.currentTimeMillis() + ONE_MINUTE))
            // Reached only after storeObject returns. A SimpleStoreException from either the read
            // or the write skips the toast.
            messageHandler.handleMessage(ShowToastMessage(R.string.TokenExpired))
        } catch (e: SimpleStoreException) {
            // A failure is only printed, so the user sees no message at all.
            e.printStackTrace()
        }
    }

    private fun emitFlags() {
        // The flags button posts the DismissMessage object itself, which carries no arguments.
        messageHandler.handleMessage(DismissMessage)
    }

    private fun invalidateAuth() {
        val store = SharedPrefsStore(view.getContext(), SharedPrefsStore.SharedPrefsName.ONLY_FOR_TEST_UNIT_TEST_SHARED_PREFS_NAME)
        val sharedPrefStore: SimpleStore = SimpleStoreFactory.buildSimpleStore(view.getContext(), store)

        try {
            // This early return matches expireAuth: with no stored token, the method exits before
            // any write.
            val accessToken = sharedPrefStore.retrieveObjectForClass("ACCESS_TOKEN", AccessToken::class.java) ?: return
            // Only the token value changes, to "EXPIRY". The user and the expiry are copied over
            // unchanged.
            sharedPrefStore.storeObject("ACCESS_TOKEN", AccessToken("EXPIRY", accessToken.hashedUserId, accessToken.expiryTime))
            messageHandler.handleMessage(ShowToastMessage(R.string.TokenInvalidated))
        } catch (e: SimpleStoreException) {
            e.printStackTrace()
        }
    }

    private fun emitDebugRatingsPrompt() {
        // DebugRatingsPromptMessage is ShowDebugRatingsPromptMessage imported under an alias, and
        // it is posted as an object with no payload.
        messageHandler.handleMessage(DebugRatingsPromptMessage)
    }

    private fun emitLogging() {
        messageHandler.handleMessage(LogModule)
    }

    private fun emitHighlight() {
        // The config is fetched again on every click, so a changed remote config is picked up on
        // the next tap. Its five fields are copied one by one into the model.
        val config = viewModel.getHighlightConfig()

        highlightCallback?.invoke(ShowHighlightModel(config.id, config.titleText, config.bodyText, config.actionText, config.imageUrlTemplate))
    }

    private fun invokePrePermission() {
        promptCallback?.invoke()
    }

    private fun emitShowRatingsPrompt() {
        // This path calls the host callback directly instead of going through messageHandler,
        // which is what the debug ratings button uses.
        debugLevelCallback?.invoke(ShowRatingsPromptModel(DisplayPoint.DEBUG))
    }

    private fun emitSnackbar() {
        // The two colour resources and the title and button strings are passed in order. The
        // action is an empty lambda, so pressing the snackbar button does nothing of its own.
        messageHandler.handleMessage(ShowSnackbarMessage(R.color.white,
                R.color.pink,
                R.string.Snackbar_Title,
                R.string.Snackbar_Button,
                {}
        ))
    }

    private fun emitStatusMessage() {
        // Named arguments keep each resource tied to its role, and the empty onClickAction makes a
        // tap on the status message a no-op.
        messageHandler.handleMessage(
                ShowStatusMessage(
                        messageId = R.string.StatusMessage_Title,
                        drawableId = R.drawable.ic_info,
                        drawableTintId = R.color.lightGrey,
                        onClickAction = {})
        )
    }

    private fun showUserHashedId() {
        // A null user id means no dialog appears.
        viewModel.getUserHashedId()?.let { view.showAlert(value = it) }
    }

    /**
     * Passing null clears the callback, and later highlight clicks are then ignored.
     */
    fun setHighlightCallback(callback : ((ShowHighlightModel) -> Unit)?) {
        highlightCallback = callback
    }

    fun setDebugLevelCallback(callback : ((ShowRatingsPromptModel) -> Unit)?) {
        debugLevelCallback = callback
    }

    /**
     * Returns true only for android.R.id.home, after posting NavigateUpMessage. Any other item
     * gives false so that the caller can keep handling it.
     */
    fun handleHomeItem(item : MenuItem) : Boolean {
        if (item.itemId == android.R.id.home) {
            messageHandler.handleMessage(NavigateUpMessage)
            return true
        }
        return false
    }

    companion object {
        /**
         * 60,000 ms is 60 s; expireAuth adds it to the current time to set the new expiry.
         */
        const val ONE_MINUTE = 60_000L
    }
}
