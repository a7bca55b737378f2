package app.signin

import federated.FederatedCallback
import app.auth.http.AuthEventTracker
import app.auth.http.ConfigRepository
import app.auth.http.PromptResponse
import app.auth.session.AuthConfig
import app.auth.session.ErrorEvent
import app.auth.session.EventBus
import app.auth.session.MarketingConsentEvent
import app.auth.session.SignInCompleteEvent
import app.customtab.CustomTabStatus
import auth.onetap.OneTapRegistry
import auth.onetap.SignInCallback
import auth.onetap.SignInFailure
import auth.pkce.PKCEPerformer
import auth.signin.SignInViewModelProvider
import brimeno.BrimenoConfigRepository
import identity2.AuthFlow
import identity2.AuthPage
import identity2.SignInMethod
import signin.RedirectInterceptingClient
import signin.SignInConfig
import signin.nav.SignInNavigator
import uk.co.quarator.authtoolkit.domain.AuthResponse
import android.app.Activity
import uk.co.quarator.authtoolkit.federatedFlow.FederatedAuthenticationFlow
import uk.co.quarator.authtoolkit.federatedFlow.FederatedFlowProvider
import uk.co.quarator.authtoolkit.federatedFlow.FederatedURLBuilder
import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore

/**
 * Controller responsible for managing the authentication flow process.
 * 
 * This class orchestrates the authentication process by determining the appropriate flow 
 * (Federated, Native, One Tap, or Fallback) based on configuration and app state.
 * It coordinates the various callbacks and state changes throughout the auth flow.
 */
class AuthFlowController(
    private val authConfiguration: AuthConfig,
    private val brimenoConfigRepo: BrimenoConfigRepository,
    private val signInStatSender: AuthEventTracker,
    private val federatedFlowProvider: FederatedFlowProvider,
    private val tokenProvider: TokenProvider,
    private val pkcePerformer: PKCEPerformer,
    private val signInLauncher: SignInNavigator,
    private val federatedAuthenticationFlow: FederatedAuthenticationFlow,
    private val configRepo: ConfigRepository,
    private val isAutomotive: Boolean,
    private val simpleStore: SimpleStore
) {
    // Tracks the current auth method that is in use
    private var currentAuthSource: SignInMethod? = null

    // Activity used to launch the fallback sign-in, if provided
    private var activity: Activity? = null

    // Callback invoked after sign-in for account linking
    private var accountLinkingCallback: (() -> Unit)? = null

    // Feature on/off switch - Auto-signin 
    private var isAutoSignInEnabled: Boolean = false
    
    // Is Auto-signin enabled & has not yet been disabled by the user
    private var isAutoSignInActive: Boolean = false

    // Most recently selected Auto-signin option
    private var mostRecentSignInOption: PromptResponse? = PromptResponse.ENABLE

    /**
     * Callback for the Federated sign-in flow.
     * Handles various authentication state changes and results.
     */
    private val federatedAuthCallback = object : FederatedCallback {
        // Exchanges the auth response for tokens
        override suspend fun exchangeToken(authResponse: AuthResponse): Result<Boolean> {
            // The verifier comes from the same PKCEPerformer that FederatedURLBuilder used, so
            // under PKCE it matches the challenge sent in the sign-in URL.
            val codeVerifier = pkcePerformer.verifier
            val scope = configRepo.config.scope

            return tokenProvider.exchange(
                authResponse,
                codeVerifier,
                scope
            )
        }

        // Handles successful authentication completion
        override fun onAuthComplete(
            authResponse: AuthResponse,
            autoSignInOptInChoice: PromptResponse?
        ) {
            // Record auto-sign-in choice if provided
            autoSignInOptInChoice?.let { signInStatSender.trackAutoSignInChoice(it) }
            // Update state
            mostRecentSignInOption = autoSignInOptInChoice
            // Finalise sign-in process
            finishSignIn(authResponse)
        }

        // Called when the flow ends without completing sign-in
        override fun onCancelled() {
            // Update state
            handleFederatedSuccess()
            // Finish the activity
            activity?.finish()
        }

        // The failure is tracked in stats and also published as an ErrorEvent.
        override fun onTokenFailure() {
            // Handle authentication token exchange failure
            handleTokenFailure()
        }
    }

    /**
     * Callback for the brimeNo.
     * Handles state changes triggered from Native auth.
     */
    private val brimenoCallback = object : auth.signin.SignInCallback {
        // Called when the flow ends without completing sign-in
        override fun onDismissed() {
            // Cancelling native sign-in only records stats, with no activity to finish here.
            handleFederatedSuccess()
        }

        override suspend fun verifyAuthCode(authCode: String): Result<Boolean> {
            val codeVerifier = pkcePerformer.verifier
            val authResponse = AuthResponse(authCode)
            val scope = configRepo.config.scope

            return tokenProvider.exchange(
                authResponse,
                codeVerifier,
                scope
            )
        }

        override suspend fun verifyCredentials(username: String, password: String): Result<String> {
            // Redirect URL needs to be created for the native auth
            val redirectUrl = buildUrl(AuthFlow.NATIVE)
            return tokenProvider.authorise(
                username,
                password,
                redirectUrl
            )
        }

        // Passing null means no marketing consent event is published for native sign-in.
        override fun onSuccess() {
            finishSignIn(null)
        }

        override fun onHelpRequested() {
            signInStatSender.trackScreen(AuthPage.HELP)
        }

        override fun onRetry() {
            signInStatSender.trackScreen(AuthPage.REGISTRATION)
        }
    }

    /**
     * Displays an error notification when authentication is blocked by RED flagpole status.
     * @param authType The type of authentication action (sign-in or register)
     */
    private fun showFlagpoleRedError(authType: AuthFlow) {            
        val message = when (authType) {
            AuthFlow.SIGN_IN -> "The AuthManager prevents sign in when the iD flagpole is RED"
            else -> "The AuthManager prevents registration when the iD flagpole is RED"
        }
        
        val errorEvent = ErrorEvent(
            clientId = authConfiguration.clientId,
            errorMessage = message,
            reason = 1)
        // reason 1 marks the flagpole block, apart from reason 3 used for token failures.
        EventBus.getInstance().publishError(errorEvent)
    }

    /**
     * Attempts to sign in using the One Tap credential flow.
     * If One Tap is unavailable or fails, falls back to the manual sign-in flow.
     * 
     * @param manualLauncher Lambda to execute if One Tap is canceled, fails, or unavailable
     */
    private fun attemptOneTapSignIn(manualLauncher: () -> Unit) {
        // Determine if sign-in is allowed based on iD status
        val isSignInAllowed = brimenoConfigRepo.flagpoleStatus() == 0

        // Any flagpole status other than 0 blocks sign-in. manualLauncher is not called then, so
        // startSignIn never runs and the error is published only once.
        if(!isSignInAllowed) {
            // Display error notification and abort the sign-in process
            showFlagpoleRedError(AuthFlow.SIGN_IN)
            return
        }

        val oneTapCallback = object : SignInCallback {
            override suspend fun submitAuthCode(authCode: String): Result<Boolean> {
                val authResponse = AuthResponse(authCode)
                val codeVerifier = pkcePerformer.verifier
                val scope = configRepo.config.scope

                return tokenProvider.exchange(
                    authResponse,
                    codeVerifier,
                    scope
                )
            }

            override suspend fun signInWithPassword(username: String, password: String): Result<String> {
                // Redirect URL needs to be created for the native auth
                val redirectUrl = buildUrl(AuthFlow.NATIVE)

                return tokenProvider.authorise(
                    username,
                    password,
                    redirectUrl
                )
            }

            // One Tap stores the choice as soon as it is made when the feature is enabled, unlike
            // the Federated path, which waits for finishSignIn and also requires auto-sign-in to
            // be active.
            override fun onAutoSignInChoice(autoSignInOptInChoice: PromptResponse) {
                // Record auto-sign-in choice
                signInStatSender.trackAutoSignInChoice(autoSignInOptInChoice)
                // Update state
                mostRecentSignInOption = autoSignInOptInChoice

                // Persist auto-sign-in choice to the device if auto-sign-in is enabled
                if (isAutoSignInEnabled) {
                    // Delegate call to SimpleStore
                    simpleStore.shareSignIn(autoSignInOptInChoice)
                }
            }

            override fun onSuccess() {
                signInStatSender.trackSignInFlow(
                    flowType = SignInMethod.ONETAP,
                    authType = AuthFlow.SIGN_IN,
                    referrer = null
                )
                // Passing null means no marketing consent event is published for One Tap.
                finishSignIn(null)
            }

            // Handle one Tap sign-in failures
            override fun onFailure(failureType: SignInFailure) {
                when (failureType) {
                    SignInFailure.NoCredentialFailure -> {
                        // Having no stored credential is not tracked as a cancel or failure; it
                        // goes straight to the manual flow.
                        manualLauncher()
                    }
                    SignInFailure.OneTapCanceled -> {
                        signInStatSender.trackSignInFlow(
                            flowType = SignInMethod.ONETAP,
                            authType = AuthFlow.SIGN_IN,
                            referrer = null
                        )
                        // The One Tap flow is tracked as started before the cancel, so the cancel
                        // has a flow to pair with.
                        signInStatSender.trackSignInCancel()
                        manualLauncher()
                    }
                    else -> {
                        signInStatSender.trackSignInFailure()
                        manualLauncher()
                    }
                }
            }
        }

        // Register the callback and show One Tap sign-in
        OneTapRegistry.setCallback(oneTapCallback)
        // The registry must hold the callback and auto-sign-in settings before One Tap opens.
        OneTapRegistry.setAutoSignInEnabled(isAutoSignInEnabled)
        OneTapRegistry.setAutoSignInOption(mostRecentSignInOption)
        signInLauncher.openOneTapSignIn()
    }

    /**
     * Builds the appropriate URL based on the authentication action.
     */
    private fun buildUrl(authType: AuthFlow): String {
        // Create redirect URL for flow
        val builder = FederatedURLBuilder(
            authConfiguration,
            brimenoConfigRepo,
            pkcePerformer,
            federatedAuthenticationFlow,
            isAutomotive
        )

        return when (authType) {
            AuthFlow.SIGN_IN -> builder.buildSignInURL()
            // NATIVE builds the authorise URL, which password sign-in passes on as its redirect
            // URL.
            AuthFlow.NATIVE -> builder.buildAuthoriseURL()
            AuthFlow.REGISTER -> builder.buildRegisterURL()
        }
    }

    /**
     * Checks if native sign-in is enabled for the current client.
     */
    private fun isNativeSignInEnabled(): Boolean {
        // Client IDs are matched case-insensitively; an empty list means native sign-in is off.
        return configRepo.config.isNativeSignInEnabled
            .any { it.equals(authConfiguration.clientId, true) }
    }

    /**
     * Starts the sign-in or registration flow, choosing between the Federated and Fallback flows.
     */
    private fun startSignIn(authType: AuthFlow, clientId: String?, forceWebView: Boolean) {
        // Get the status of Custom Tabs to determine best auth method
        val currentTabStatus = federatedFlowProvider.presenter.customTabStatus()

        // Auth is only allowed while the iD flagpole is not RED
        val isSignInAllowed = brimenoConfigRepo.flagpoleStatus() == 0

        // Abort auth process if flagpole is red
        if (!isSignInAllowed) {
            showFlagpoleRedError(authType)
        } else if (isNativeSignInEnabled() || !federatedAuthenticationFlow.isEnabled() || forceWebView || isAutomotive){
            startFallbackFlow(
                authType = authType,
                clientId = clientId
            )
        } else if (currentTabStatus == CustomTabStatus.CAPABLE) {
            // Custom Tabs are used only when the presenter reports CAPABLE.
            startFederatedFlow(
                authType = authType,
                clientId = clientId
            )
        } else {
            startFallbackFlow(
                authType = authType,
                clientId = clientId
            )

            // A Custom Tab fallback is tracked only in this branch, when tabs were eligible but
            // not CAPABLE, and only after the fallback has been launched.
            signInStatSender.trackCustomTabFallback(currentTabStatus)
        }
    }

    /**
     * Starts the Federated sign-in flow (Custom Tab).
     */
    private fun startFederatedFlow(authType: AuthFlow, clientId: String?) {
        // This must be set before trackSignInFlow below, which force-unwraps it.
        currentAuthSource = SignInMethod.FEDERATED

        // Configure the sign-in flow
        SignInConfig.customTab = true
        // The callback, URL and auto-sign-in settings must all be in SignInConfig before present()
        // is called.
        SignInConfig.callback = federatedAuthCallback
        signInStatSender.trackSignInFlow(
            flowType = currentAuthSource!!,
            authType = authType,
            referrer = clientId
        )
        SignInConfig.url = buildUrl(authType = authType)
        SignInConfig.autoSignInEnabled = isAutoSignInEnabled
        SignInConfig.autoSignInOption = mostRecentSignInOption

        // Show Custom Tab on user's device
        federatedFlowProvider.presenter.present(federatedAuthCallback)
    }

    /**
     * Starts the Native sign-in flow.
     */
    private fun startNativeSignIn() {
        // Configure native sign-in
        SignInViewModelProvider.signInCallback = brimenoCallback
        // The automotive flag must be set before the native screen opens so it can read it.
        SignInViewModelProvider.isAutomotive = isAutomotive
        // Launch Native sign-in
        signInLauncher.openNativeSignIn()
    }

    /**
     * Starts either the Fallback sign-in or registration flow.
     */
    private fun startFallbackFlow(authType: AuthFlow, clientId: String?) {
        when (authType) {
            AuthFlow.SIGN_IN -> {
                // Use native sign-in if enabled, otherwise use fallback URL-based sign-in
                if (!isNativeSignInEnabled() && !isAutomotive) {
                    signInStatSender.trackSignInFlow(
                        flowType = SignInMethod.FALLBACK,
                        authType = AuthFlow.SIGN_IN,
                        referrer = clientId
                    )
                    startSignInFallback()
                } else {
                    startNativeSignIn()
                    // Track screen view in stats event
                    signInStatSender.trackScreen(AuthPage.SIGNIN)
                }
            }
            else -> {
                // Start the registration fallback flow
                startRegisterFallback()
                // Registration is tracked after launch, whereas fallback sign-in is tracked
                // before.
                signInStatSender.trackSignInFlow(
                    flowType = SignInMethod.FALLBACK,
                    authType = AuthFlow.REGISTER,
                    referrer = clientId
                )
            }
        }
    }

    /**
     * Launches a WebView-based fallback flow - common implementation for both sign-in and registration.
     */
    private fun launchWebFallback(url: String) {
        // Configure sign-in flow
        SignInConfig.callback = federatedAuthCallback
        SignInConfig.customTab = false
        SignInConfig.url = url
        // The client is given the configured redirect URL so the WebView can intercept the
        // redirect back.
        SignInConfig.webViewClient = RedirectInterceptingClient(authConfiguration.redirectUrl)
        // Marking the source FALLBACK makes a later cancel count as a cancel rather than a
        // termination, and stops finishSignIn from persisting the auto-sign-in choice.
        currentAuthSource = SignInMethod.FALLBACK

        // Launch fallback sign-in (URL based)
        activity?.let {
            // An Activity, when one was supplied, is used to open the fallback; otherwise the
            // navigator opens it on its own.
            signInLauncher.openFallbackSignInFrom(it)
        } ?: signInLauncher.openFallbackSignIn()
    }

    /**
     * Launches the registration flow using a WebView.
     */
    private fun startRegisterFallback() {
        launchWebFallback(buildUrl(authType = AuthFlow.REGISTER))
    }

    /**
     * Launches the sign-in flow using a WebView.
     */
    private fun startSignInFallback() {
        launchWebFallback(buildUrl(authType = AuthFlow.SIGN_IN))
    }

    /**
     * Tracks the flow ending before sign-in completed: termination for Federated, cancel otherwise.
     */
    private fun handleFederatedSuccess() {
        // Only a Federated flow ending early is tracked as a termination; every other source,
        // including null, counts as a cancel.
        if (currentAuthSource == SignInMethod.FEDERATED) {
            signInStatSender.trackTermination()
        } else {
            signInStatSender.trackSignInCancel()
        }
    }

    /**
     * Handles authentication failure when exchanging or storing tokens.
     */
    private fun handleTokenFailure() {
        signInStatSender.trackSignInFailure()
        EventBus.getInstance().publishError(
            ErrorEvent(
                clientId = authConfiguration.clientId,
                errorMessage = "Token provider failed when exchanging and storing auth tokens",
                reason = 3)
        )
    }

    /**
     * Completes the sign-in process - Emits events & invokes callbacks.
     */
    private fun finishSignIn(authResponse: AuthResponse?) {
        // Success is tracked before account linking runs, and both happen before the
        // SignInCompleteEvent is published.
        signInStatSender.trackSignInSuccess()

        // Trigger the account linking flow if necessary
        accountLinkingCallback?.invoke()

        // Signal external parties of SignIn success
        EventBus.getInstance().publishSignIn(SignInCompleteEvent(clientId = authConfiguration.clientId))

        // If a marketing opt-in choice is available, publish it
        authResponse?.marketingOptIn?.let { option ->
            EventBus.getInstance().publishMarketingConsent(MarketingConsentEvent(option == "on"))
        }

        // Persist auto-sign-in choice to the device if auto-sign-in is enabled
        if (isAutoSignInEnabled && currentAuthSource == SignInMethod.FEDERATED) {
            // Check user didn't disable auto-sign-in
            if (isAutoSignInActive) {
                // Share auto-sign-in via SimpleStore
                mostRecentSignInOption?.let {
                    // This is null when the Federated flow completed without a choice, because
                    // onAuthComplete overwrites the option with whatever it received; nothing is
                    // stored then.
                    simpleStore.shareSignIn(it)
                }
            }
        }
    }

    /**
     * Public method to initiate the sign-in process.
     * 
     * @param accountLinkingCallback Callback to be executed after successful sign-in for account linking
     * @param clientId Optional client ID for tracking purposes
     * @param forceWebView Whether to force use of WebView-based authentication
     * @param activity Optional activity used to launch the fallback sign-in
     * @param isAutoSignInEnabled Whether auto-sign-in is enabled for this client
     * @param mostRecentSignInOption The most recently selected auto-sign-in option
     */
    fun signIn(
        accountLinkingCallback: (() -> Unit)? = null,
        clientId: String? = null,
        forceWebView: Boolean = false,
        activity: Activity? = null,
        isAutoSignInEnabled: Boolean = false,
        mostRecentSignInOption: PromptResponse = PromptResponse.ENABLE
    ) {
        // Each call replaces the stored Activity, so omitting it clears the one from any previous
        // call.
        this.activity = activity
        this.accountLinkingCallback = accountLinkingCallback
        this.isAutoSignInEnabled = isAutoSignInEnabled
        this.mostRecentSignInOption = mostRecentSignInOption
        // Auto-sign-in counts as active only when the feature is enabled and the last option is
        // not NEVER. For example, enabled with option NEVER gives false, so finishSignIn stores
        // nothing.
        this.isAutoSignInActive = this.isAutoSignInEnabled && this.mostRecentSignInOption != PromptResponse.NEVER

        // Try One Tap first, then fall back to standard flow if needed
        attemptOneTapSignIn{ startSignIn(AuthFlow.SIGN_IN, clientId, forceWebView) }
    }

    /**
     * Public method to initiate the registration process.
     * 
     * @param isAutoSignInEnabled Whether auto-sign-in is enabled for this client
     * @param mostRecentSignInOption The most recently selected auto-sign-in option
     */
    fun register(isAutoSignInEnabled: Boolean, mostRecentSignInOption: PromptResponse) {
        this.isAutoSignInEnabled = isAutoSignInEnabled
        this.mostRecentSignInOption = mostRecentSignInOption
        this.isAutoSignInActive = this.isAutoSignInEnabled && this.mostRecentSignInOption != PromptResponse.NEVER

        // Registration skips One Tap and never forces WebView. activity and accountLinkingCallback
        // are not reset here, so they keep the values from the last signIn call.
        startSignIn(AuthFlow.REGISTER, null, false)
    }
}
