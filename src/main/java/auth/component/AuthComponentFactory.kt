/*
 * Builds the full sign-in object graph for one AuthConfig and returns it behind the AuthClient
 * interface. createAuthComponent wires objects in dependency order: a WebView cookie jar, a PKCE
 * performer over a URL-safe Base64 encoder, the sign-in flow controller, a WebView config filtered
 * by the remote config's cookie blocklist, a refresh-token manager on its own scheduler thread,
 * and an auto sign-in coordinator built over that manager. The cookie jar, token provider,
 * SimpleStore and config repository are passed to several of these objects, so within one call
 * they all receive the same instances. Each call builds a fresh graph; nothing is cached between
 * calls.
 */
package auth.component

import app.auth.PackageRepository
import app.auth.LocalDataStore
import app.auth.http.AuthEventTracker
import app.auth.http.AuthReporter
import app.auth.http.AuthToolkitVersionStatSender
import app.auth.http.Clock
import app.auth.http.ConfigRepository
import app.auth.http.EventConsumerProvider
import app.auth.http.KeyValueStore
import app.auth.session.AuthConfig
import app.auth.session.AuthFactory
import app.auth.session.AuthManager
import app.auth.session.AuthClient
import app.cookie.CookieManagerProvider
import app.cookie.WebViewCookieJar
import app.network4.RequestExecutor
import app.profile.AutoSignInCoordinator
import app.signin.AuthFlowController
import auth.pkce.Base64UrlSafeEncoder
import auth.pkce.PKCEPerformer
import auth.storage.RefreshTokenManager
import auth.webview.AuthWebViewConfig
import brimeno.BrimenoConfigRepository
import signin.nav.SignInFontProvider
import signin.nav.SignInNavigator
import signout.SignOutPolicyHolder
import uk.co.quarator.authtoolkit.federatedFlow.FederatedAuthenticationFlow
import uk.co.quarator.authtoolkit.federatedFlow.FederatedFlowProvider
import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AuthComponentFactory(
    private val httpClient: RequestExecutor,
    private var isAutomotive: Boolean,
    private val autoSignInStorage: KeyValueStore
) : AuthFactory {
    override fun createAuthComponent(
        authConfiguration: AuthConfig,
        tokenEncryptionKey: String,
        brimenoConfigRepo: BrimenoConfigRepository,
        configRepo: ConfigRepository,
        fontProvider: SignInFontProvider,
        signInStatSender: AuthEventTracker,
        authToolkitVersionStatSender: AuthToolkitVersionStatSender,
        eventConsumerProvider: EventConsumerProvider,
        preSignOutTaskRegistry: SignOutPolicyHolder,
        signOutRunnableExecutor: Executor,
        reporter: AuthReporter,
        federatedFlowProvider: FederatedFlowProvider,
        tokenProvider: TokenProvider,
        clock: Clock,
        simpleStore: SimpleStore,
        signInLauncher: SignInNavigator,
        federatedAuthenticationFlow: FederatedAuthenticationFlow,
        loginProviderReader: PackageRepository,
        loginProviderWriter: LocalDataStore
    ): AuthClient {
        val cookieManagerProvider = CookieManagerProvider()
        // This one jar instance is handed to both AuthWebViewConfig and AuthManager.
        val cookieJar = WebViewCookieJar(cookieManagerProvider)
        val base64URLEncoder = Base64UrlSafeEncoder()
        // PKCE verifier and challenge values are URL-safe Base64 under the PKCE standard, hence
        // this encoder.
        val pkcePerformer = PKCEPerformer(base64URLEncoder)
        val authFlowController = AuthFlowController(
            authConfiguration,
            brimenoConfigRepo,
            signInStatSender,
            federatedFlowProvider,
            tokenProvider,
            pkcePerformer,
            signInLauncher,
            federatedAuthenticationFlow,
            configRepo,
            isAutomotive,
            simpleStore,
        )
        // Read from whatever config the repository holds when this call runs, then passed as the
        // named cookieBlocklist argument.
        val blocklist = configRepo.config.cookieBlocklist

        val authWebViewConfig = AuthWebViewConfig(
            cookieJar,
            authConfiguration,
            brimenoConfigRepo,
            cookieBlocklist = blocklist
        )
        // Each call creates a new single-threaded scheduler, so refresh work for this component
        // runs on its own thread, separate from any earlier component.
        val refreshScheduler = Executors.newSingleThreadScheduledExecutor()
        val refreshTokenManager = RefreshTokenManager(
            authWebViewConfig,
            authConfiguration,
            refreshScheduler,
            configRepo,
            tokenProvider,
            signInStatSender,
        )
        // Must come after refreshTokenManager, which it takes as a dependency. It gets the
        // login-provider reader, while AuthManager below receives the matching writer.
        val autoSignInCoordinator = AutoSignInCoordinator(configRepo, simpleStore, authConfiguration, loginProviderReader, refreshTokenManager)

        // The concrete AuthManager is returned as the AuthClient interface.
        return AuthManager(
            authConfiguration,
            simpleStore,
            httpClient,
            cookieJar,
            configRepo,
            authFlowController,
            eventConsumerProvider,
            brimenoConfigRepo,
            authToolkitVersionStatSender,
            preSignOutTaskRegistry,
            signOutRunnableExecutor,
            reporter,
            tokenProvider,
            autoSignInCoordinator,
            refreshTokenManager,
            autoSignInStorage,
            loginProviderWriter
        )
    }
}
