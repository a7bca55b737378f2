/*
 * Hosts a sign-in flow in an activity that opens the auth URL in a Custom Tab. onCreate gets the
 * SignInViewModel from SignInConfig, observes its signInState, registers with the static
 * SignInPresenter and asks the presenter to open the URL for the package named by the "pkg" extra.
 * The presenter calls back launchCustomTab, and the deep link that comes back arrives through
 * onNewIntent and is passed to the view model. State changes either restart sign-in or show a
 * save-credentials dialog whose buttons report a PromptResponse. If the view model cannot be
 * built, the activity finishes and onDestroy skips its cleanup.
 */
package uk.co.quarator.authtoolkit.tabhost

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import auth.DeepLinkUri
import authresources.R
import app.auth.http.PromptResponse
import java.lang.ref.WeakReference
import auth.onetap.SignInButtons
import signin.PostSignInAction
import signin.SignInConfig
import signin.SignInViewModel
import signincontract.SignInPresenterContract
import signincontract.SignInView

class SignInActivity : AppCompatActivity(), SignInView {
    /**
     * Set through SignInPresenter.attachView and cleared by clearPresenter; while it is null,
     * every presenter call here is skipped.
     */
    private var presenter: SignInPresenterContract? = null
    private lateinit var signInViewModel: SignInViewModel
    private lateinit var authUrl: String
    /**
     * Set when onCreate catches the exception, so onDestroy does not detach or unbind.
     */
    private var viewModelMissing: Boolean = false
    private lateinit var customTabsClient: CustomTabsClient
    private lateinit var customTabConnection: CustomTabsServiceConnection
    /**
     * Filled in later by CustomTabConnection once the service connects; stays null if no session
     * is created.
     */
    private var customTabsSession: CustomTabsSession? = null
    private lateinit var deepLinkUri: DeepLinkUri

    override fun clearPresenter() {
        presenter = null
    }

    override fun dismiss() {
        finish()
    }

    override fun attachPresenter(presenter: SignInPresenterContract) {
        this.presenter = presenter
    }

    override fun onBackPressed() {
        super.onBackPressed()
        signInViewModel.callback?.onCancelled()
    }

    override fun launchCustomTab(urlString: String, packageName: String) {
        customTabConnection = CustomTabConnection(this)
        // Binding completes asynchronously, so the builder below gets whatever session an earlier
        // connection stored, or null on the first launch.
        CustomTabsClient.bindCustomTabsService(this, packageName, customTabConnection)
        val customTabsIntent = CustomTabsIntent.Builder(customTabsSession).build()
        // Pinning the package makes the tab open in the bound browser instead of letting the
        // system choose one.
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(this, Uri.parse(urlString))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // An UninitializedPropertyAccessException from building the view model or reading its
            // url lands in the catch below.
            signInViewModel = SignInConfig.createViewModel(this) as SignInViewModel
            authUrl = signInViewModel.url
            // The observer is tied to this activity's lifecycle: FINISH restarts sign-in, and the
            // two prompt actions show the dialog without or with the Never button.
            signInViewModel.signInState.observe(this) { action ->
                when (action) {
                    PostSignInAction.FINISH -> resetSignIn()
                    PostSignInAction.SAVE_CREDENTIALS_PROMPT -> showSavePrompt(false)
                    PostSignInAction.NEVER_SHOW_CREDENTIALS_PROMPT -> showSavePrompt(true)
                    else -> {/* Do nothing */}
                }
            }
            initView()
        } catch (e: UninitializedPropertyAccessException) {
            viewModelMissing = true
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // customTabConnection is initialized only once a bind has been started, so the unbind
        // runs only in that case.
        if (!viewModelMissing) {
            // Clearing the static view stops the presenter from calling into this destroyed
            // activity.
            SignInPresenter.detachView()
            if (::customTabConnection.isInitialized) unbindService(customTabConnection)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Resetting the armed dismissal means the onResume that follows a returning deep link arms
        // it again instead of closing the view.
        presenter?.clearPending()
        // Intents without data, or those arriving when customTab is off, are ignored.
        if (signInViewModel.customTab) {
            intent.data?.toString()?.let {
                deepLinkUri = DeepLinkUri(it)
                signInViewModel.handleDeepLink(deepLinkUri)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the tab without a deep link makes this the second update, so the
        // presenter cancels and dismisses.
        presenter?.handleUiModel(signInViewModel.signInState.value)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation goes through back handling, so it also reports onCancelled.
        onBackPressed()
        return true
    }

    private fun resetSignIn() {
        // Restarting with a null prompt response, then notifying the presenter, which arms or
        // performs dismissal.
        signInViewModel.startSignIn(null)
        presenter?.handleUiModel()
    }

    private fun showSavePrompt(showNeverButton: Boolean) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.run {
            setTitle(R.string.save_prompt_title)
            setMessage(R.string.save_prompt_message)
            // The dialog is not cancelable, so the user must pick a button; each button dismisses
            // it, passes its PromptResponse to startSignIn and notifies the presenter.
            setCancelable(false)
        }
        // Declared before the buttons so their click lambdas can refer to it; it is assigned
        // before show, so before any click.
        lateinit var dialog: AlertDialog
        val saveButton = SignInButtons.createButton(this, getString(R.string.authtoolkit_turn_on_autosignin_button)) {
            dialog.dismiss()
            signInViewModel.startSignIn(PromptResponse.ENABLE)
            presenter?.handleUiModel()
        }
        val notNowButton = SignInButtons.createButton(this, getString(R.string.authtoolkit_not_now_button)) {
            dialog.dismiss()
            signInViewModel.startSignIn(PromptResponse.NOT_NOW)
            presenter?.handleUiModel()
        }
        // Always built, but added to the row only when showNeverButton is true.
        val neverButton = SignInButtons.createButton(this, getString(R.string.authtoolkit_never)) {
            dialog.dismiss()
            signInViewModel.startSignIn(PromptResponse.NEVER)
            presenter?.handleUiModel()
        }
        builder.setView(
            if (showNeverButton) SignInButtons.createButtonRow(this, saveButton, notNowButton, neverButton)
            else SignInButtons.createButtonRow(this, saveButton, notNowButton)
        )

        dialog = builder.create()
        dialog.show()
    }

    private fun initView() {
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.AuthToolkitTheme)
        // Attaching hands this view the presenter instance, which must happen before onUrlReady is
        // called below.
        SignInPresenter.attachView(this)
        setContentView(R.layout.sign_in_activity)

        // With no "pkg" extra this is null, and the presenter then invokes its onFailure callback.
        val pkg = intent.getStringExtra("pkg")

        presenter?.onUrlReady(authUrl, pkg)
    }

    /**
     * Holds the activity weakly so the bound service connection does not keep a finished activity
     * alive.
     */
    private class CustomTabConnection(activity: SignInActivity) : CustomTabsServiceConnection() {
        private val activityRef: WeakReference<SignInActivity> = WeakReference(activity)

        override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
            // If the activity has been collected, the connection does nothing.
            val activity = activityRef.get() ?: return
            activity.customTabsClient = client
            // If newSession returns null, no session is kept.
            val session = activity.customTabsClient.newSession(null) ?: return
            activity.customTabsSession = session
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // nothing here
        }
    }
}
