/*
 * Runs a One Tap sign-in screen that uses saved passwords. On creation it asks the Identity
 * sign-in client for a saved credential, launches the returned intent sender, and hands the email
 * and password to the view model. After that, the view model drives the screen through its events
 * LiveData, which makes this activity show an error dialog, show a prompt about enabling automatic
 * sign-in, or finish. Failures go to the view model's callback before the activity closes. The
 * view model's signInAttempted flag stops the request from starting again while the same view
 * model is reused.
 */
package uk.co.quarator.authtoolkit.onetap

import android.content.IntentSender
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import app.auth.http.PromptResponse
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult
import auth.onetap.OneTapRegistry
import auth.onetap.OneTapViewModel
import auth.onetap.SignInButtons
import auth.onetap.SignInFailure
import auth.onetap.SignInState
import authtoolkit.R

class OneTapSignInActivity : AppCompatActivity() {
    private lateinit var oneTapSignInViewModel: OneTapViewModel
    private lateinit var oneTapClient: SignInClient
    private var promptDialog: AlertDialog? = null

    /**
     * The launcher is registered at construction because the Activity Result API needs
     * registration before the activity starts; every result goes to handleSignInResult.
     */
    private val resultLauncher = registerForActivityResult(StartIntentSenderForResult()) { result ->
        handleSignInResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        oneTapClient = Identity.getSignInClient(this)
        oneTapSignInViewModel = OneTapRegistry.createViewModel(this) as OneTapViewModel

        // The observer is bound to this activity's lifecycle, so events arrive only while the
        // activity is at least started.
        oneTapSignInViewModel.events.observe(this) {
            when (it) {
                SignInState.SIGN_IN_FAILED -> showConfirmDialog()
                SignInState.SHARE_SIGN_IN_PROMPT -> showOneTapPrompt(showNeverButton = false)
                SignInState.SHARE_SIGN_IN_PROMPT_WITH_NEVER_OPTION -> showOneTapPrompt(showNeverButton = true)
                SignInState.FINISH -> finish()
            }
        }
        startOneTapSignIn()
    }

    private fun startOneTapSignIn() {
        // The flag is set before beginSignIn, so any number of onCreate calls sharing one view
        // model start at most one request.
        if (!oneTapSignInViewModel.signInAttempted) {
            oneTapSignInViewModel.signInAttempted = true
            oneTapClient.beginSignIn(buildSignInRequest())
                .addOnSuccessListener(this) { result ->
                    try {
                        // The intent sender opens the system credential picker, and its outcome
                        // comes back through resultLauncher.
                        resultLauncher.launch(IntentSenderRequest.Builder(result.pendingIntent.intentSender).build())
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                }
                .addOnFailureListener(this) { onSignInError(it) }
        }
    }

    private fun showConfirmDialog() {
        promptDialog = AlertDialog.Builder(this)
            .setTitle(R.string.one_tap_sign_in_title)
            .setMessage(R.string.error_sign_in)
            .setPositiveButton(R.string.ok) { _, _ -> finishWithFailure(SignInFailure.AuthCodeFailure) }
            .setCancelable(false)
            .create()
        promptDialog?.show()
        // The dialog is not cancelable, so this listener handles back itself by cancelling the
        // dialog and reporting AuthCodeFailure; returning true consumes every key event, not only
        // back.
        promptDialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                promptDialog?.cancel()
                finishWithFailure(SignInFailure.AuthCodeFailure)
            }
            true
        }
    }

    /**
     * Any beginSignIn failure, whatever the exception, is reported as NoCredentialFailure.
     */
    private fun onSignInError(exception: java.lang.Exception) {
        finishWithFailure(SignInFailure.NoCredentialFailure)
    }

    /**
     * The request asks only for saved passwords; no other credential options are set.
     */
    private fun buildSignInRequest(): BeginSignInRequest = BeginSignInRequest.builder()
        .setPasswordRequestOptions(
            BeginSignInRequest.PasswordRequestOptions.builder()
                .setSupported(true)
                .build()
        )
        .build()

    private fun finishWithFailure(failureType: SignInFailure) {
        // The callback is optional; if none is set, the activity still finishes without reporting.
        oneTapSignInViewModel.callback?.onFailure(failureType)
        finish()
    }

    private fun showOneTapPrompt(showNeverButton: Boolean) {
        val builder =
            AlertDialog.Builder(this).setTitle(R.string.share_login_prompt_title).setMessage(R.string.share_login_prompt_text).setCancelable(false)

        // Declared lateinit so the button lambdas built before the dialog can dismiss it; clicks
        // can only happen after the assignment below.
        lateinit var dialog: AlertDialog
        val enableButton = SignInButtons.createButton(this, getString(R.string.share_login_prompt_enable)) {
            dialog.dismiss()
            oneTapSignInViewModel.onAutoSignInOptInChoice(PromptResponse.ENABLE)
        }
        val notNowButton = SignInButtons.createButton(this, getString(R.string.authtoolkit_not_now_button)) {
            dialog.dismiss()
            oneTapSignInViewModel.onAutoSignInOptInChoice(PromptResponse.NOT_NOW)
        }
        val neverButton = SignInButtons.createButton(this, getString(R.string.authtoolkit_never)) {
            dialog.dismiss()
            oneTapSignInViewModel.onAutoSignInOptInChoice(PromptResponse.NEVER)
        }

        // The never button appears only for the SHARE_SIGN_IN_PROMPT_WITH_NEVER_OPTION event.
        if (showNeverButton) {
            builder.setView(SignInButtons.createButtonRow(this, enableButton, notNowButton, neverButton))
        } else {
            builder.setView(SignInButtons.createButtonRow(this, enableButton, notNowButton))
        }

        dialog = builder.create()
        dialog.show()
    }

    private fun handleSignInResult(result: ActivityResult) {
        try {
            val credential = oneTapClient.getSignInCredentialFromIntent(result.data)
            val email = credential.id
            val password = credential.password
            // If the credential has no password, nothing reaches the view model and the activity
            // stays open until some later event.
            password?.run { oneTapSignInViewModel.signIn(email, password) }
        } catch (error: ApiException) {
            error.printStackTrace()
            // A picker the user dismissed maps to OneTapCanceled; every other API error maps to
            // AuthCodeFailure.
            if (error.statusCode == CommonStatusCodes.CANCELED) {
                finishWithFailure(SignInFailure.OneTapCanceled)
            } else {
                finishWithFailure(SignInFailure.AuthCodeFailure)
            }
        }
    }
}
