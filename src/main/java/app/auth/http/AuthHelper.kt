package app.auth.http

import android.content.Context
import android.graphics.Typeface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.session.AuthClient
import app.auth.session.ServiceDescriptor
import app.network4.RequestExecutor
import app.notifications3.NotificationRegistrationCallback
import app.notifications3.NotificationRegistrationManagerFactory
import app.notifications3.NotificationRegistrationRequestConfig
import signin.nav.SignInFontProvider
import signout.SignOutCondition
import signout.SignOutPolicyHolder
import uk.co.quarator.authtoolkit.federatedFlow.FederatedAuthenticationFlow

/**
 * Entry point of the auth library. configure builds its dependencies for the app's service
 * descriptor, build creates the one auth manager; readyState turns true once it exists.
 * Statistics go to the tracker set with setEchoTracker; until one is set they are dropped.
 */
object AuthHelper {
    private lateinit var dependencies: AuthToolkitDependencies
    private var authManager: AuthClient? = null
    private var fontProvider = TypefaceFontProvider(null)
    private var eventConsumer: EventConsumer? = null
    private val ready = MutableLiveData(false)
    private val preSignOutTaskRegistry = SignOutPolicyHolder()

    /**
     * The session holder that AtkSessionHolder reads when it is made.
     */
    var legacyMenuViewHolder: LegacyMenuViewHolder = AtkSessionAdapter(this)
    private val eventConsumerProvider = object : EventConsumerProvider {
        override fun getConsumer(): EventConsumer? = eventConsumer
    }

    fun configure(context: Context, tokenEncryptionKey: String, descriptor: ServiceDescriptor) {
        dependencies = AuthToolkitDependenciesFactory().create(context, tokenEncryptionKey, descriptor)
    }

    fun setTypeface(typeface: Typeface) {
        fontProvider = TypefaceFontProvider(typeface)
    }

    /**
     * Creates the auth manager from what configure built and starts fetching the library's
     * remote config.
     */
    fun build(): AuthClient {
        val deps = dependencies
        val manager = deps.factory.createAuthComponent(
            deps.v5config,
            requireNotNull(deps.tokenEncryptionKey),
            deps.brimenoConfigRepo,
            deps.configRepo,
            fontProvider,
            AuthEventTracker(eventConsumerProvider),
            AuthToolkitVersionStatSender(eventConsumerProvider),
            eventConsumerProvider,
            preSignOutTaskRegistry,
            deps.signOutRunnableExecutor,
            deps.reporter,
            deps.federatedFlowProvider,
            deps.authTokenProvider,
            deps.clock ?: KeyValueStoreClock(),
            deps.simpleStore,
            deps.signInLauncher,
            FederatedAuthenticationFlow(deps.configRepo),
            deps.loginProviderReader,
            deps.loginProviderWriter
        )
        authManager = manager
        deps.configRepo.refresh()
        ready.postValue(true)
        return manager
    }

    fun getAuthManager(): AuthClient =
        authManager ?: throw IllegalStateException("AuthHelper.build has not been called")

    fun readyState(): LiveData<Boolean> = ready

    fun setEchoTracker(eventConsumer: EventConsumer) {
        this.eventConsumer = eventConsumer
    }

    /**
     * Wraps a client so that its requests carry the signed-in user's access token, refreshed first
     * when it has expired.
     */
    fun authorize(client: RequestExecutor): FlagpoleAwareHttpClient {
        val deps = dependencies
        val manager = getAuthManager()
        return AuthHttpClient(
            client,
            manager,
            SecureUrlAllowlist(),
            deps.currentThreadWorker,
            ActiveProfileTokenRefresher(manager),
            deps.activeUserAccessTokenValidator,
            deps.mainThreadHandler,
            deps.backgroundExecutor,
            BrimenoFlagpole(deps.brimenoConfigRepo)
        )
    }

    /**
     * Registers the device for notifications as the signed-in account; profiles and signed-out
     * users are refused without a request. Once registered, a sign-out goes ahead only when the
     * device's de-registration is accepted.
     */
    fun registerForNotifications(
        registrationConfig: NotificationRegistrationRequestConfig,
        callback: NotificationRegistrationCallback,
    ) {
        val registrationManager = NotificationRegistrationManagerFactory(
            registrationConfig,
            authorize(dependencies.bbcHttpClient),
            eventConsumerProvider,
            AuthManagerUserSource(getAuthManager())
        ).createRegistrationManager()
        registrationManager.register(object : NotificationRegistrationCallback by callback {
            override fun onSuccess() {
                preSignOutTaskRegistry.pushPolicy(object : SignOutCondition {
                    override fun isAllowed(): Boolean =
                        registrationManager.isRegistered().also { if (it) preSignOutTaskRegistry.resetPolicy() }
                })
                callback.onSuccess()
            }
        })
    }

    /**
     * The typeface the app gives for the sign-in screens; null leaves their default.
     */
    private class TypefaceFontProvider(val typeface: Typeface?) : SignInFontProvider
}
