/*
 * Runs an account-linking screen that waits for a sign-in readiness signal. It then reads a client
 * id, redirect URI and state from the launching URI's query or from intent extras, and starts
 * sign-in through a view model. A progress dialog covers the wait. An error dialog appears when
 * the view model reports a logged-out user. A fragment is added for each unhandled view-model
 * event, and a five-second timer closes the screen if readiness never arrives.
 */
package uk.co.quarator.iDAuth.v5

import com.quarator.sounds.R
import events.ViewModelEvent

import accountlinking.AccountLinkingFragment
import accountlinking.AccountLinkingViewModel
import accountlinking.AccountLinkingViewModelProvider
import accountlinking.ClientProfile

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import app.auth.http.AuthHelper

class AccountLinkingActivity: AppCompatActivity() {

    private lateinit var accountLinkingViewModel: AccountLinkingViewModel

    /**
     * Set once readiness arrives; onTimeout reads it to decide whether the screen stays open.
     */
    private var waitingForResult = false

    private var progressDialog: AlertDialog? = null

    private var errorDialog: AlertDialog? = null
    /**
     * 5000 ms, so onTimeout runs five seconds after onCreate.
     */
    private val timeoutMillis = 5000L


    // Back closes the progress dialog together with the screen
    private fun onProgressDialogKey(d: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            progressDialog?.cancel()
            finish()
        }
        // Returns true for every key, including Back, so the dialog never handles keys itself.
        return true
    }

    private fun hideProgressDialog() { progressDialog?.dismiss() }

    /**
     * When the extra is absent, finishes the screen and returns an empty string so the caller's
     * assignment still completes.
     */
    private fun getIntentExtra(key: String) =
        intent.getStringExtra(key) ?: run {
            finish()
            ""
        }

    private fun observeViewModel() {
        // Events are tied to this activity's lifecycle, and sign-in starts with the client id
        // stored by initViewModel.
        accountLinkingViewModel.events.observe(this, Observer(::showContentOnEvent))
        accountLinkingViewModel.startSignIn(accountLinkingViewModel.clientId, this)
    }

    private fun showContentOnEvent(viewModelEvent: ViewModelEvent) {
        // The handled flag stops a redelivered event from adding a second fragment, for example
        // when LiveData replays its last value to a new observer.
        if (!viewModelEvent.isHandled()) {
            supportFragmentManager.beginTransaction().run {
                add(android.R.id.content, AccountLinkingFragment())
                commit()
            }
            viewModelEvent.markHandled()
        }
    }

    // Closes the screen if no ready state has arrived within the timeout
    private fun scheduleTimeout() = Handler(Looper.getMainLooper()).postDelayed({ onTimeout() }, timeoutMillis)

    private fun onTimeout() {
        // True means readiness came within the five seconds, so the screen stays.
        if (!waitingForResult) {
            hideProgressDialog()
            finish()
        }
    }

    private fun observeLoginState(savedInstanceState: Bundle?) {
        // False shows the progress dialog. True marks readiness and, only on a fresh start without
        // saved state, builds the view model and picks between the error dialog and sign-in.
        AuthHelper.readyState().observe(this) { loginPending ->
            when(loginPending) {
                false -> showProgressDialog()
                true -> {
                    waitingForResult = true
                    if (savedInstanceState == null) {
                        hideProgressDialog()
                        initViewModel()
                        // initViewModel may already have finished the activity after rejecting the
                        // caller or missing parameters; returning here skips sign-in for a closing
                        // screen.
                        if (isFinishing) return@observe

                        if (accountLinkingViewModel.isLoggedOut()) { showErrorDialog() } else { observeViewModel() }
                    }
                }
                else -> {}
            }
        }
    }


    private fun applyUriParameters() {
        intent.data.run {
            // The lookups yield null when the URI itself is null, so a missing URI and a missing
            // parameter both cancel the link.
            val clientId = this?.getQueryParameter("client_id")
            val redirectUri = this?.getQueryParameter("redirect_uri")
            val state = this?.getQueryParameter("state")
            if (clientId == null || redirectUri == null || state == null) {
                setResult(Activity.RESULT_CANCELED)
                finish()
                return
            }
            accountLinkingViewModel.clientId = clientId
            accountLinkingViewModel.redirectUri = redirectUri
            accountLinkingViewModel.state = state
        }
    }

    private fun readIntentParameters() {
        // Callers the view model rejects get RESULT_CANCELED before any extras are read.
        if (!accountLinkingViewModel.isCallerAllowed(callingPackage)) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        accountLinkingViewModel.run {
            clientId = getIntentExtra("CLIENT_ID")
            redirectUri = getIntentExtra("REDIRECT_URI")
            state = getIntentExtra("STATE")
        }
    }

    private fun initViewModel() {
        accountLinkingViewModel = AccountLinkingViewModelProvider.createViewModel(this) as AccountLinkingViewModel

        // This client passes its parameters in the URI, all others as intent extras
        when (intent.data?.getQueryParameter("client_id")){
            ClientProfile.AmazonAlexaClient.clientId -> {
                applyUriParameters()
            }
            else -> {
                readIntentParameters()
            }
        }
    }

    private fun showProgressDialog() {
        progressDialog = AlertDialog.Builder(this, R.style.progressDialogTheme).run {
            setView(R.layout.progress_dialog)
            create()
        }
        progressDialog?.show()
        // The key listener is attached after show(), which routes Back to onProgressDialogKey.
        attachProgressDialogKeyListener()
    }

    private fun showErrorDialog()  {
        val onOkClick = DialogInterface.OnClickListener { dialogInterface, _ ->
            onErrorDialogOk(dialogInterface)
        }

        errorDialog = AlertDialog.Builder(this).run {
            setTitle(R.string.errorDialogTitle)
            setMessage(R.string.errorDialogMessage)
            setPositiveButton(R.string.errorDialogButton,onOkClick)
            // Not cancelable, so the dialog closes only through OK or the Back handling in
            // onErrorDialogKey.
            setCancelable(false)
            create()
        }
        errorDialog?.show()
        errorDialog?.setOnKeyListener {d, keyCode, event -> onErrorDialogKey(d, keyCode, event)}
    }

    /**
     * OK leads to sign-in, the same as the logged-in path.
     */
    private fun onErrorDialogOk(dialog: DialogInterface) = observeViewModel()


    // Back closes the error dialog together with the screen
    private fun onErrorDialogKey(d: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                errorDialog?.cancel()
                finish()
            }
            return true
        }


    private fun attachProgressDialogKeyListener() {
        progressDialog?.setOnKeyListener {d, keyCode, event -> onProgressDialogKey(d, keyCode, event) }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both run at creation, so the timeout counts from launch.
        observeLoginState(savedInstanceState)
        scheduleTimeout()

    }


}
