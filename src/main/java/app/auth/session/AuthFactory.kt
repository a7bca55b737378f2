/*
 * Declares the single factory method that assembles an AuthClient from the app's auth
 * configuration, a token encryption key and the collaborators it works with. These cover remote
 * config, stats senders, pre-sign-out tasks, a sign-out executor, error reporting, federated
 * sign-in, token storage through a SimpleStore, sign-in navigation and login provider reading and
 * writing.
 */
package app.auth.session

import app.auth.LocalDataStore
import app.auth.PackageRepository
import app.auth.http.AuthEventTracker
import app.auth.http.AuthReporter
import app.auth.http.AuthToolkitVersionStatSender
import app.auth.http.Clock
import app.auth.http.ConfigRepository
import app.auth.http.EventConsumerProvider
import brimeno.BrimenoConfigRepository
import signin.nav.SignInFontProvider
import signin.nav.SignInNavigator
import signout.SignOutPolicyHolder
import uk.co.quarator.authtoolkit.federatedFlow.FederatedAuthenticationFlow
import uk.co.quarator.authtoolkit.federatedFlow.FederatedFlowProvider
import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import java.util.concurrent.Executor

/**
 * Builds the auth manager with everything it works with.
 */
interface AuthFactory {
    /**
     * No parameter is nullable and none has a default, so callers supply all nineteen arguments.
     * The result is an AuthClient, which also carries the AuthEnvironment refresh methods.
     */
    fun createAuthComponent(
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
    ): AuthClient
}
