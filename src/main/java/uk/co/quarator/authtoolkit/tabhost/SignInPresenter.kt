/*
 * Drives the sign-in view. launchPackage stores the failure and cancel callbacks and asks the
 * SignInNavigator to start sign-in, and onUrlReady has the attached view open a Custom Tab or
 * reports failure when no package is given. handleUiModel closes the view on the second non-prompt
 * update. The current view and the last constructed presenter live in companion statics, so a
 * presenter must exist before the activity calls attachView.
 */
package uk.co.quarator.authtoolkit.tabhost

import uk.co.quarator.authtoolkit.domain.AuthResponse
import app.auth.http.PromptResponse
import signin.PostSignInAction
import navigation.SignInNavigator
import signincontract.SignInPresenterContract
import signincontract.SignInView

class SignInPresenter(private val customTabManager: SignInNavigator) :
    SignInPresenterContract {
    private var awaitingDismiss: Boolean = false
    private var onFailure: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    init {
        // Each new presenter replaces the static instance that getPresenter returns.
        instance = this
    }

    override fun clearPending() {
        awaitingDismiss = false
    }

    override fun handleUiModel(uiModelValue: PostSignInAction?) {
        // Save-prompt updates leave the flag untouched, so showing the dialog is not counted as an
        // update.
        if (uiModelValue == PostSignInAction.SAVE_CREDENTIALS_PROMPT) return
        // The first update only arms the dismissal; the next one cancels and closes the view.
        if (awaitingDismiss) {
            awaitingDismiss = false
            onCancel?.invoke()
            currentView?.dismiss()
            currentView?.clearPresenter()
            currentView = null
        } else {
            awaitingDismiss = true
        }
    }

    override fun launchPackage(
        packageToLaunch: String,
        onSuccess: (AuthResponse, PromptResponse) -> Unit,
        onFailure: () -> Unit,
        onCancel: () -> Unit,
    ) {
        this.onFailure = onFailure
        this.onCancel = onCancel
        customTabManager.launchSignIn(packageToLaunch)
    }

    override fun onUrlReady(urlString: String, packageName: String?) {
        // While a dismissal is armed, URL reports are ignored.
        if (awaitingDismiss) return
        if (packageName == null) {
            onFailure?.invoke()
        } else {
            currentView?.launchCustomTab(urlString, packageName)
        }
    }

    companion object {
        private var currentView: SignInView? = null
        private var instance: SignInPresenterContract? = null

        fun setView(view: SignInView?) {
            currentView = view
        }

        fun attachView(view: SignInView) {
            setView(view)
            // If no presenter has been constructed yet, the view gets none and its presenter calls
            // are skipped.
            getPresenter()?.let {
                view.attachPresenter(it)
            }
        }

        fun detachView() {
            setView(null)
        }

        fun getPresenter(): SignInPresenterContract? = instance
    }
}
