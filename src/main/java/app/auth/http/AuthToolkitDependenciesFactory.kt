/*
 * Assembles an AuthToolkitDependencies from a Context, an optional token encryption key and a
 * service descriptor. Shared pieces are built once and handed to several consumers: one HTTP
 * client, the auto-sign-in key-value store, the clock and the simple store. Construction order
 * matters, because later objects take earlier ones as constructor arguments. Each create call
 * builds fresh instances, including a new single-thread executor.
 */
package app.auth.http

import android.content.Context
import app.auth.session.InternalAuthConfig
import app.auth.session.ServiceDescriptor
import app.network4.RequestExecutor
import auth.component.AuthComponentFactory
import app.profile.ContextAutoSignInReader
import app.profile.CrossAppAutoSignInWriter
import signin.nav.ActivitySignInNavigator
import httpbuilder.HttpClientBuilder
import federatedpresenter.PresenterFactory
import idtoken.IdentityTokenParser
import allowlistobserver.AllowListObserver
import brimeno.DefaultBrimenoConfigRepository
import brimeno.BrimenoConfigStore
import uk.co.quarator.authtoolkit.federatedFlow.AuthFederatedFlowProvider
import uk.co.quarator.authtoolkit.federatedFlow.AuthTokenProvider
import uk.co.quarator.authtoolkit.federatedFlow.IdentityTokenUserDetailsExtractor
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreFactory
import java.util.concurrent.Executors

class AuthToolkitDependenciesFactory {

    /**
     * Every call returns a graph of new objects and nothing is cached between calls, so callers
     * that want one shared set should call it once.
     */
    fun create(context: Context, tokenEncryptionKey: String?, config: ServiceDescriptor): AuthToolkitDependencies {
        // Most collaborators take the application context, but the presenter, the sign-in
        // navigator, the auto-sign-in reader and writer, and the automotive feature check use the
        // context passed in.
        val appContext = context.applicationContext
        // One client with its own cookie store serves config, BRIMENO, reporting and token requests,
        // so they all share the same cookies.
        val bbcHttpClient: RequestExecutor = HttpClientBuilder(appContext).cookieStore(WebCookieStore()).build()
        val buildConfigProvider = NavigationTabs()
        val listenerRegistry = ListenerRegistry()
        // The allow-list observer joins the registry before the config repository is built, which
        // announces its cached or default allow list at construction; the presenter below reads
        // the same observer.
        val wdAuthListener = AllowListObserver()
        listenerRegistry.addListener(wdAuthListener)
        val configRepo = RemoteConfigManager(
            SharedPrefsStore(
                appContext,
                SharedPrefsStore.SharedPrefsName.CONFIG_REPO_SHARED_PREFS_NAME
            ),
            bbcHttpClient,
            NavigationTabs(),
            listenerRegistry
        )
        val v5config = InternalAuthConfig(config, appContext.packageName)
        val currentThreadWorker = CurrentThreadWorkerImpl()
        // The key is checked here, before any token component is built, and the same nullable
        // value is returned unchanged in the result.
        ContainerMappers.checkTokenKey(tokenEncryptionKey)
        // This checks a platform feature flag, and the result goes only to the component factory.
        val isAutomotive = context.packageManager.hasSystemFeature("android.hardware.type.automotive")
        // v5config must be built first, because it supplies the redirect URL.
        val federatedFlowPresenter = PresenterFactory.create(context, wdAuthListener, v5config.redirectUrl)
        val federatedFlowProvider = AuthFederatedFlowProvider().apply {
            setFederatedFlowPresenter(federatedFlowPresenter)
        }
        val brimenoConfigRepo = DefaultBrimenoConfigRepository(
            BrimenoConfigStore(SharedPrefsStore(appContext, SharedPrefsStore.SharedPrefsName.BRIMENO_CONFIG_REPO_SHARED_PREFS_NAME)),
            bbcHttpClient,
            v5config
        )
        val reporter = ReporterImpl(appContext, bbcHttpClient, configRepo)
        // One store under the auto-sign-in prefs name backs the simple store, the component
        // factory and the cross-app writer.
        val keyValuePersistence = SharedPrefsStore(appContext, SharedPrefsStore.SharedPrefsName.AUTO_SIGN_IN_STORAGE)
        val simpleStore = SimpleStoreFactory.buildSimpleStoreWithReporter(appContext, reporter, keyValuePersistence)

        val clock = KeyValueStoreClock()
        val authTokenProvider = AuthTokenProvider(
            bbcHttpClient,
            brimenoConfigRepo,
            simpleStore,
            v5config.clientId,
            IdentityTokenUserDetailsExtractor(IdentityTokenParser()),
            clock
        )
        val autoSignInActivityLauncherListener = ActivitySignInNavigator(context)
        val presenceDetector = PresenceDetector(appContext)
        val v5Factory = AuthComponentFactory(
            bbcHttpClient,
            isAutomotive,
            keyValuePersistence
        )

        // Each call creates a new single-thread scheduler, so the background tasks it receives run
        // one after another.
        val executor = Executors.newSingleThreadScheduledExecutor()
        // This is a second ReporterImpl: the returned dependencies carry this one, while the
        // simple store reports through the instance built earlier.
        val localReporter = ReporterImpl(appContext, bbcHttpClient, configRepo)
        val signout = VoidRunnableExecutor()
        val activeUserAccessTokenValidator = SimpleStoreAccessTokenValidator(simpleStore)
        val mainThreadHandler = DefaultMainThreadHandler()
        val contextAutoSignInReader = ContextAutoSignInReader(context)
        // Arguments are positional and must follow the property order of AuthToolkitDependencies;
        // only loginProviderWriter is named.
        return AuthToolkitDependencies(
            presenceDetector, tokenEncryptionKey, v5config, v5Factory, clock, currentThreadWorker, executor, configRepo, localReporter,
            brimenoConfigRepo, bbcHttpClient, signout, federatedFlowProvider, activeUserAccessTokenValidator,
            mainThreadHandler,
            authTokenProvider, simpleStore, autoSignInActivityLauncherListener, contextAutoSignInReader,
            buildConfigProvider, loginProviderWriter = CrossAppAutoSignInWriter(context, keyValuePersistence)
        )
    }

}
