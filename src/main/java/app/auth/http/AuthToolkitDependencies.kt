/*
 * Carries every collaborator the auth code needs as one value: the HTTP client, the config and
 * BRIMENO repositories, the token provider and store, executors, the reporter, sign-in navigation
 * and auto-sign-in storage. AuthToolkitDependenciesFactory.create builds and fills it. As a data
 * class it gains equals, hashCode, copy and componentN functions over all twenty-one properties.
 */
package app.auth.http

import app.auth.LocalDataStore
import app.auth.PackageRepository
import app.auth.session.AuthConfig
import app.auth.session.AuthFactory
import java.util.concurrent.Executor
import brimeno.BrimenoConfigRepository
import app.network4.RequestExecutor
import signin.nav.SignInNavigator
import uk.co.quarator.authtoolkit.federatedFlow.FederatedFlowProvider
import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import java.util.concurrent.ScheduledExecutorService

/**
 * The factory passes all but the last argument by position, so the order of these properties must
 * match its argument order; only tokenEncryptionKey and clock may be null.
 */
data class AuthToolkitDependencies(
    val presenceDetector: PresenceDetector,
    val tokenEncryptionKey: String?,
    val v5config: AuthConfig,
    val factory: AuthFactory,
    val clock: Clock?,
    val currentThreadWorker: CurrentThreadWorker,
    val backgroundExecutor: ScheduledExecutorService,
    val configRepo: ConfigRepository,
    val reporter: AuthReporter,
    val brimenoConfigRepo: BrimenoConfigRepository,
    val bbcHttpClient: RequestExecutor,
    val signOutRunnableExecutor: Executor,
    val federatedFlowProvider: FederatedFlowProvider,
    val activeUserAccessTokenValidator: ActiveUserAccessTokenValidator,
    val mainThreadHandler: MainThreadHandler,
    val authTokenProvider: TokenProvider,
    val simpleStore: SimpleStore,
    val signInLauncher: SignInNavigator,
    val loginProviderReader: PackageRepository,
    val buildConfigProvider: BuildConfigProvider,
    val loginProviderWriter: LocalDataStore
)
