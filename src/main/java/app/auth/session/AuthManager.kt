/*
 * Implements the session client on top of one SimpleStore, which backs three storage views:
 * tokens, the active profile and the account holder. Construction builds the sign-out manager and
 * its handler, registers them and this instance in the shared AuthRegistry, then reconciles stored
 * tokens with the auto sign-in state. Token refresh picks profile or account-holder storage from
 * the profile id, and turns a missing token or a storage error into a failed-refresh event.
 * Account management first pushes one dependency bundle into the profile providers and only then
 * starts the management activity, so the providers are filled before its screens open.
 */
package app.auth.session

import android.app.Activity
import android.content.Intent
import app.signin.AuthFlowController
import auth.signout.ActiveProfileId
import auth.signout.AgeBracketResult
import auth.signout.ProfileDependencies
import auth.signout.ProfileListProvider
import auth.signout.ProfileManagerProvider
import auth.signout.ProfilePickerProvider
import auth.signout.SignOutHandler
import auth.signout.SignOutHandlerFactory
import auth.signout.SignOutViewModelProvider
import app.accounts.AccountSwitchAuthoriser
import app.profiles.AccountSwitcher
import app.profiles.ProfilePickerResultListener
import auth.registry.AuthRegistry
import auth.storage.AuthTokensStorage
import auth.webview.AuthWebViewConfig
import auth.storage.RefreshTokenManager
import auth.storage.SimpleStoreAuthStorage
import brimeno.BrimenoConfigRepository
import com.quarator.sounds.R
import profile.storage.AuthStore
import profile.storage.SimpleStoreProfileStorage
import app.auth.http.AuthReporter
import app.auth.http.AuthToolkitVersionStatSender
import app.auth.http.ConfigRepository
import app.auth.http.EventConsumerProvider
import app.auth.http.KeyValueStore
import signout.SignOutManager
import signout.SignOutPolicyHolder
import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider
import uk.co.quarator.authtoolkit.profiles.AccountManagementActivity
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import app.network4.RequestExecutor
import app.auth.AuthSessionState
import app.auth.LocalDataStore
import app.auth.AuthFacade
import app.token.AccessToken
import app.token.RefreshToken
import java.util.concurrent.Executor

class AuthManager internal constructor(
        private val authConfiguration: AuthConfig,
        private val simpleStore: SimpleStore,
        private val bbcHttpClient: RequestExecutor,
        private val facade: AuthFacade,
        private val configRepo: ConfigRepository,
        private val authorizationCoordinator: AuthFlowController,
        private val eventConsumerProvider: EventConsumerProvider,
        private val brimenoConfigRepo: BrimenoConfigRepository,
        private val authToolkitVersionStatSender: AuthToolkitVersionStatSender,
        private val preSignOutTaskRegistry: SignOutPolicyHolder,
        private val signOutRunnableExecutor: Executor,
        private val reporter: AuthReporter,
        private val tokenProvider: TokenProvider,
        private val autoSignInPerformer: AuthSessionState,
        private val tokenRefreshCoordinator: RefreshTokenManager,
        private val autoSignInStorage: KeyValueStore,
        private val loginProviderWriter: LocalDataStore
): AuthClient, AuthEnvironment {

    /**
     * Set by authenticate and read by launchAccountLinkingConsent, which may run later as the
     * sign-in completion; reading them before authenticate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var success: () -> Unit
    private lateinit var failure: () -> Unit
    /**
     * Forwards sign-out notices from the profile screens to the event bus; handed to them as
     * activeUserChangedListener.
     */
    private val signOutListener = SignOutListener()
    /**
     * These three storage wrappers all read and write the same SimpleStore.
     */
    private val tokenStorage = AuthStore(simpleStore)
    private val activeProfileStorage = SimpleStoreProfileStorage(simpleStore)
    private val adminStorage = SimpleStoreAuthStorage(simpleStore)
    /**
     * Property initializers run in declaration order, so the sign-out manager exists before the
     * handler that wraps it, and both exist before the init block registers them and may call
     * signOut.
     */
    private val signOutCoordinator: SignOutManager = createSignOutCoordinator()
    private val authStateMonitor: SignOutHandler = SignOutHandlerFactory.create(signOutCoordinator, EventBus.getInstance())

    init {
        registerAuthListeners()
        // Not signed in and no local sign-out flag: the auto sign-in session is cleared. Signed in
        // while the auto sign-in state also reports signed in: a sign-out runs. Not signed in with
        // the flag set does nothing, because the inner check fails.
        if (!isSignedIn() && isNotLocallySignedOut()) {
            autoSignInPerformer.clearSession()
        } else {
            if (isSignedIn() && autoSignInPerformer.isSignedIn()) {
                signOut()
            }
        }
    }

    private class SignOutListener : AccountSwitcher {
        override fun onSignOut() {
            EventBus.getInstance().notifySignOut()
        }
    }

    /**
     * Builds a cookie clearer from the config's cookie blocklist and hands it, with the
     * constructor's dependencies, to the sign-out manager.
     */
    private fun createSignOutCoordinator(): SignOutManager {
        val cookieClearer = AuthWebViewConfig(facade, authConfiguration, brimenoConfigRepo, configRepo.config.cookieBlocklist)
        return SignOutManager(authConfiguration, simpleStore, bbcHttpClient, brimenoConfigRepo, cookieClearer, eventConsumerProvider, authToolkitVersionStatSender, preSignOutTaskRegistry, signOutRunnableExecutor, reporter, loginProviderWriter, configRepo)
    }

    @Throws(AuthException::class)
    private fun getAccessToken(): AccessToken {
        // The account holder's token: a profile being switched to has none of its own yet.
        val accessToken: AccessToken? = tokenStorage.adminAccessToken.getOrThrow()
        return accessToken ?: throw AuthException(authConfiguration.clientId, Throwable("Access Token was null"))
    }

    /**
     * Reads the account holder's age bracket for the profile screens; a missing user and a
     * StorageException both become Failed, with different messages, instead of throwing.
     */
    private fun getAdminAgeBracket(): AgeBracketResult {
        return try {
            val authUser = adminStorage.loadAuthUser().getOrThrow()
            if (authUser != null) {
                AgeBracketResult.Success(authUser.ageBracket())
            } else {
                AgeBracketResult.Failed("No Admin user signed in")
            }
        } catch (e: StorageException) {
            e.printStackTrace()
            AgeBracketResult.Failed("Storage Exception")
        }
    }

    @Throws(AuthException::class)
    private fun getRefreshToken(): RefreshToken {
        // A stored null becomes an AuthException carrying the client id.
        val refreshToken = tokenStorage.refreshToken.getOrThrow()
        return refreshToken ?: throw AuthException(authConfiguration.clientId, Throwable("Refresh token was null"))
    }

    /**
     * Runs either at once or as the completion passed to signIn, and picks which saved callback to
     * call. The !! expects a stored active user, so with none it throws NullPointerException.
     */
    private fun launchAccountLinkingConsent() {
        when {
            // Users in the u13 age bracket take the failure path
            getActiveAuthUser()!!.ageBracket() == "u13" ->
                failure.invoke()
            else -> success.invoke()
        }
    }

    /**
     * Every failure caught by the refresh paths is reported as this one event with code 2,
     * whatever the real cause.
     */
    private fun reportRefreshTokenMissing(callback: TokenRefreshListener) {
        val event = RefreshTokenFailedEvent(authConfiguration.clientId, "Refresh token not found in store", 2)
        callback.onTokenRefreshFailed(event)
    }

    /**
     * The refresh token is read before the access token, and a missing one of either lands in the
     * same handler. A non-null profile id selects profile storage for the coordinator and null
     * selects the account holder's, so performRefresh(null, callback) refreshes into adminStorage.
     */
    private fun performRefresh(activeProfileId: ActiveProfileId?, callback: TokenRefreshListener) {
        try {
            val refreshToken = getRefreshToken()
            val accessToken = getAccessToken()
            val storage: AuthTokensStorage = activeProfileId?.let { activeProfileStorage } ?: adminStorage
            tokenRefreshCoordinator.refreshWithAccessToken(storage, refreshToken, accessToken, callback, activeProfileId)
        } catch (e: AuthException) {
            reportRefreshTokenMissing(callback)
        } catch (e: StorageException) {
            reportRefreshTokenMissing(callback)
        }
    }

    /**
     * The id parameter is non-null, so this path always hands profile storage to the coordinator.
     */
    override fun refreshAuthorization(activeProfileId: ActiveProfileId, callback: TokenRefreshListener) = performRefresh(activeProfileId, callback)

    /**
     * Publishes this manager and its collaborators into the shared AuthRegistry so code elsewhere
     * can reach them. It is called from init, after every field is set.
     */
    private fun registerAuthListeners() {
        with(AuthRegistry) {
            setTokenProvider(tokenProvider)
            setAuthManager(this@AuthManager)
            setSignOutHandler(authStateMonitor)
            setEventConsumerProvider(eventConsumerProvider)
            setConfigRepository(configRepo)
        }
    }

    /**
     * Signed in means an access token resolves from storage; a null from getOrNull reads as signed
     * out.
     */
    override fun isSignedIn(): Boolean = tokenStorage.resolveAccessToken().getOrNull() != null

    /**
     * Both callbacks are saved first, because launchAccountLinkingConsent reads them whether it
     * runs at once or as the completion given to signIn.
     */
    override fun authenticate(success: () -> Unit, failure: () -> Unit, clientId: String?, activity: Activity?) {
        this.success = success
        this.failure = failure
        if (isSignedIn()) {
            launchAccountLinkingConsent()
        } else {
            authorizationCoordinator.signIn(::launchAccountLinkingConsent, clientId, true, activity)
        }
    }

    /**
     * Builds one ProfileDependencies and sets the same object on all four providers, replacing any
     * earlier bundle. Values such as the admin age bracket and the flagpole check are read now,
     * not when the screens use them. defaultMoniker and switchingEnabled are dereferenced with !!,
     * so null for either throws NullPointerException. A revoked token triggers the normal signOut.
     */
    private fun showProfilePicker(profilePickerResultListener: ProfilePickerResultListener?, statusBarColour: Int?, defaultMoniker: String?, switchingEnabled: Boolean?, accountSwitchAuthoriser: AccountSwitchAuthoriser?) {
        val profileDependencies = ProfileDependencies(
            profilesListUrl = brimenoConfigRepo.getProfilesConfig().profilesListUrl,
            profilesCreateUrl = brimenoConfigRepo.getProfilesConfig().profilesCreateUrl,
            settingsUrl = brimenoConfigRepo.getEndpoints().settingsUrl,
            httpClient = bbcHttpClient,
            cookieClearer = AuthWebViewConfig(facade, authConfiguration, brimenoConfigRepo, configRepo.config.cookieBlocklist),
            adminUserAgeBracketResult = getAdminAgeBracket(),
            clientId = authConfiguration.clientId,
            statusBarColour = statusBarColour,
            profileTokenRefresher = this@AuthManager,
            tokenRefresher = tokenRefreshCoordinator,
            simpleStore = simpleStore,
            activeUserChangedListener = signOutListener,
            signOutPerformer = authStateMonitor,
            profilePickerResultListener = profilePickerResultListener,
            idFlagpoleIsGreen = brimenoConfigRepo.flagpoleStatus() == 0,
            defaultMoniker = defaultMoniker!!,
            eventConsumerProvider = eventConsumerProvider,
            switchingEnabled = switchingEnabled!!,
            accountSwitchAuthoriser = accountSwitchAuthoriser,
            isAutoSignInEnabled = autoSignInPerformer.isSessionExpired(),
            onTokenRevoked = { signOut() }
        )
        ProfilePickerProvider.dependencies = profileDependencies
        ProfileListProvider.dependencies = profileDependencies
        ProfileManagerProvider.dependencies = profileDependencies
        SignOutViewModelProvider.setDependenciesInternal(profileDependencies)
    }

    /**
     * Only the exact string "true" under local_sign_out_flag counts as locally signed out; a
     * missing key or any other value returns true here.
     */
    private fun isNotLocallySignedOut() = autoSignInStorage.getString("local_sign_out_flag") != "true"

    /**
     * The dependencies are set before the activity starts so its screens find them. The default
     * moniker comes from the app's string resources.
     */
    override fun showAccountManager(activity: Activity, switchingEnabled: Boolean?, accountSwitchAuthoriser: AccountSwitchAuthoriser?) {
        showProfilePicker(null, readStatusBarColour(activity), activity.getString(R.string.authtoolkit_default_moniker), switchingEnabled, accountSwitchAuthoriser)
        val intent = Intent(activity, AccountManagementActivity::class.java)
        activity.startActivity(intent)
    }

    override fun startSignIn() {
        // Auto sign-in is offered only when no local sign-out is recorded and the session reports
        // expired; the last user is passed as the preferred sign-in option.
        authorizationCoordinator.signIn(isAutoSignInEnabled = isNotLocallySignedOut() && autoSignInPerformer.isSessionExpired(), mostRecentSignInOption = autoSignInPerformer.getUser())
    }

    private fun signOutWithReason(signOutReason: Int) {
        signOutCoordinator.signOut(signOutReason, true)
    }

    /**
     * The public sign-out, also used by init and the token-revoked hook, always sends reason code
     * 3 with the flag true.
     */
    override fun signOut() = signOutWithReason(3)

    /**
     * A new resolver per call picks the profile or account-holder user; a null from getOrNull
     * yields no user, the same as when none is stored.
     */
    override fun getActiveAuthUser(): AuthUser? = CurrentUserResolver(simpleStore).currentUser().getOrNull()

    /**
     * Listeners are held by the shared EventBus instance, not by this manager.
     */
    override fun addAuthorizationListener(authorizationEventListener: AuthEventListener?) {
        EventBus.getInstance().addAuthorizationListener(authorizationEventListener)
    }

    override fun removeAuthorizationListener(authorizationEventListener: AuthEventListener?) {
        EventBus.getInstance().removeAuthorizationListener(authorizationEventListener)
    }

    /**
     * A StorageException while reading the profile id is reported as the same missing-token event
     * rather than propagating.
     */
    override fun refreshAuthorizationForActiveProfile(callback: TokenRefreshListener) {
        try {
            val key = activeProfileStorage.getActiveProfileId().getOrThrow()
            performRefresh(key, callback)
        } catch (e: StorageException) {
            reportRefreshTokenMissing(callback)
        }
    }

    override fun refreshAccount() {
        // Uses the same auto sign-in rule as startSignIn, with the values passed by position to
        // register.
        authorizationCoordinator.register(isNotLocallySignedOut() && autoSignInPerformer.isSessionExpired(), autoSignInPerformer.getUser())
    }

    /**
     * Both a stored null and a StorageException surface as AuthException with the client id, and
     * the storage error is kept as its cause.
     */
    override fun getAccessTokenOrThrow(): AccessToken {
        return try {
            tokenStorage.resolveAccessToken().getOrThrow()
                    ?: throw AuthException(authConfiguration.clientId, Throwable("Missing access token"))
        } catch (e: StorageException) {
            throw AuthException(authConfiguration.clientId, e)
        }
    }

    companion object {
        /**
         * Null when the activity has no window; showProfilePicker passes it on as statusBarColour.
         */
        private fun readStatusBarColour(activity: Activity): Int? {
            return activity.window?.statusBarColor
        }
    }
}
