/*
 * Holds all of the toolkit's state in static fields and builds it in one pass. The public init
 * overloads register a startup capability and hand off to initInternal, which builds the stores,
 * HTTP client and token provider from the application context. initComponents then creates the
 * AuthManager and wires the authenticator, token refresher and refresh scheduler around it. Every
 * public call that needs the AuthManager goes through ensureInitialised, so it throws until init
 * has run, and init itself throws if run a second time. Refresh and clear events from the
 * ConfigStore drive later reloads of the stores and the token refresher.
 */
package uk.co.quarator.authtoolkit;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.authtoolkit.capabilities.StartupCapability;
import uk.co.quarator.authtoolkit.capability.model.Capability;
import uk.co.quarator.authtoolkit.events.consumer.EventConsumer;
import uk.co.quarator.authtoolkit.federatedFlow.AuthFederatedFlowProvider;
import uk.co.quarator.authtoolkit.federatedFlow.AuthTokenProvider;
import uk.co.quarator.authtoolkit.federatedFlow.FederatedAuthenticationFlow;
import uk.co.quarator.authtoolkit.federatedFlow.FederatedFlowProvider;
import uk.co.quarator.authtoolkit.federatedFlow.IdentityTokenUserDetailsExtractor;
import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider;
import uk.co.quarator.authtoolkit.flagpole.FlagpoleService;
import uk.co.quarator.authtoolkit.flagpole.RemoteFlagpoleService;
import uk.co.quarator.authtoolkit.brimeno.FlagpoleStatus;
import uk.co.quarator.authtoolkit.brimeno.BrimenoRepository;
import uk.co.quarator.authtoolkit.brimeno.BrimenoStorage;
import uk.co.quarator.authtoolkit.notifications.NotificationBuilder;
import uk.co.quarator.authtoolkit.notifications.NotificationHandle;
import uk.co.quarator.authtoolkit.notifications.NotificationListener;
import uk.co.quarator.authtoolkit.notifications.NotificationRequest;
import uk.co.quarator.authtoolkit.notifications.RequestSender;
import uk.co.quarator.authtoolkit.startup.PresenterFactory;
import uk.co.quarator.authtoolkit.startup.presenter.FederatedFlowPresenter;
import uk.co.quarator.httpclient.HttpClient;
import uk.co.quarator.httpclient.builder.android.AndroidHttpClientBuilder;
import uk.co.quarator.iDAuth.AuthCallback;
import uk.co.quarator.iDAuth.AuthConfig;
import uk.co.quarator.iDAuth.AuthEvents;
import uk.co.quarator.iDAuth.AuthManager;
import uk.co.quarator.iDAuth.AuthSdkFactory;
import uk.co.quarator.iDAuth.LegacyConfig;
import uk.co.quarator.iDAuth.android.AndroidAuthSdkFactory;
import uk.co.quarator.iDAuth.authorisationUi.AndroidWebViewFactory;
import uk.co.quarator.iDAuth.authorisationUi.AuthorisationController;
import uk.co.quarator.iDAuth.authorisationUi.AuthorisationHandler;
import uk.co.quarator.iDAuth.authorisationUi.AuthorisationUi;
import uk.co.quarator.iDAuth.authorisationUi.AuthorisationView;
import uk.co.quarator.iDAuth.authorisationUi.DefaultAuthorisationController;
import uk.co.quarator.iDAuth.v5.actions.PendingActions;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreFactory;
import uk.co.quarator.iDAuth.v5.token.decoder.TokenDecoder;

/**
 * Entry point of the Auth Toolkit. It may only be initialised once per app.
 */
public class AuthToolkit {

    /**
     * Created when the class loads rather than by init, so setPresenter and setLogger can reach it
     * before the toolkit is initialised; initInternal later passes this same instance to the
     * AuthManager.
     */
    private static FederatedFlowProvider federatedFlowProvider = new AuthFederatedFlowProvider();

    /**
     * Doubles as the initialised flag: it stays null until createAuthManager returns, and both
     * ensureInitialised and the once-only check in initComponents test it.
     */
    private static AuthManager authManager;
    private static AuthSdkFactory sdkFactory;
    private static ConfigStore configStore;
    private static TokenRefresher tokenRefresher;
    private static AuthorisationController uiController;
    private static RequestSender requestSender;
    private static PendingActions pendingActions;
    private static FlagpoleStatus flagpoleStatus;
    private static RefreshScheduler refreshScheduler;
    private static AppSettings appSettings;
    private static Authenticator authenticator;
    /**
     * Also built eagerly so capabilities can be registered before init; initInternal hands this
     * registry to the auth store.
     */
    private static CapabilityRegistry capabilityRegistry = new CapabilityRegistry();
    private static HttpClient httpClient;
    private static Logger logger;
    private static LoggerSupplier loggerSupplier;
    /**
     * Created in initComponents around the auth store and null before then.
     */
    public static FederatedAuthenticationFlow federatedFlow;

    private static void ensureInitialised() {
        if (authManager == null) {
            throw new UninitialisedException();
        }
    }

    /**
     * Returns whatever the authenticator builds from the given client; registerNotifications uses
     * this to wrap the toolkit's own client.
     */
    public static HttpClient authenticate(HttpClient client) {
        ensureInitialised();

        return authenticator.authenticate(client);
    }

    /**
     * @return The AuthManager that controls the auth logic for this instance of AuthToolkit.
     */
    public static AuthManager getAuthManager() {
        ensureInitialised();
        return authManager;
    }

    /**
     * Initialise the AuthToolkit once at the start of your app.
     * <p/>
     * To supply a custom authorisation UI see {@link #init(Context, String, AuthCallback, AuthorisationUi)}
     */

    public static void init(final Context context, final String clientId, final AuthCallback authCallback) {
        // Delegates to the four-argument init with the default view, then sets the presenter again
        // from its own StartupCapability, so the presenter that remains is the one built here.
        final StartupCapability startupConfig = new StartupCapability();
        registerCapabilities(startupConfig);
        init(context, clientId, authCallback, new DefaultAuthorisationView());
        setPresenter(PresenterFactory.create(context, startupConfig));
    }

    /**
     * Initialise the AuthToolkit with a custom authorisation UI.
     *
     * @param custom A custom UI instance that provides all UI to the AuthToolkit when it needs to take action.
     */
    public static void init(final Context context, final String clientId, final AuthCallback authCallback, final AuthorisationUi custom) {
        final StartupCapability startupConfig = new StartupCapability();
        // Registered before initInternal so the capability is already in the registry when the
        // auth store is built and first refreshed.
        registerCapabilities(startupConfig);
        // The plain callback is wrapped in a LegacyConfig, which supplies the AuthConfig used for
        // token, context and BRIMENO settings.
        initInternal(context, clientId, new LegacyConfig(authCallback), custom);
        // Set after init, on the same provider that the AuthManager was given.
        setPresenter(PresenterFactory.create(context, startupConfig));
    }

    static void initInternal(Context context, String clientId, AuthConfig authConfig, AuthorisationUi custom) {
        // Validation runs first, so an invalid client id fails before any repository, store or
        // HTTP client is created.
        ClientIdValidator.validate(clientId);

        // The long-lived objects below get the application context rather than the caller's, since
        // they are held in static fields.
        final Context appContext = context.getApplicationContext();

        // One client is shared by the auth store, BRIMENO repository, token provider, SDK factory,
        // token store factory and flagpole service, and it is later kept in the static httpClient
        // field.
        final HttpClient httpClient = new AndroidHttpClientBuilder(appContext).build();

        // Each ConfigRepository has its own name, keeping this data apart from the BRIMENO and
        // refresh-time repositories. The names are not to be changed.
        final SingleByLocaleAuthStore authStore = new SingleByLocaleAuthStore(new ConfigRepository(appContext, "AuthToolkitConfigRepo_DONT_CHANGE_ME"), httpClient, new DefaultErrorMapper(), capabilityRegistry);

        final BrimenoRepository brimenoRepository = new BrimenoRepository(new BrimenoStorage(new ConfigRepository(appContext, "AuthToolkitBrimenoConfigRepo_DONT_CHANGE_ME")), httpClient, authConfig);

        SimpleStore authSimpleStore = SimpleStoreFactory.create(context);

        IdentityTokenUserDetailsExtractor identityTokenUserDetailsExtractor = new IdentityTokenUserDetailsExtractor(new TokenDecoder());
        // The token provider reads the BRIMENO repository and the simple store built above, and
        // gets user details by decoding identity tokens.
        AuthTokenProvider authTokenProvider = new AuthTokenProvider(httpClient, brimenoRepository, authSimpleStore , authConfig.getTokenConfig(), identityTokenUserDetailsExtractor);

        // initComponents receives every dependency as a parameter, and this method only picks the
        // real implementations; the StateHolder gets 10 minutes, passed as 600,000 milliseconds.
        initComponents(
                new ConfigStore(appContext),
                clientId,
                authConfig,
                new AndroidAuthSdkFactory(appContext, httpClient),
                new SystemTimeProvider(),
                new ConfigRepository(appContext, "AuthToolkitRefreshTime_DONT_CHANGE_ME"),
                new DefaultResponseHandler(),
                Executors.newSingleThreadScheduledExecutor(),
                authStore,
                new TokenStoreFactory(appContext, httpClient, authStore),
                new RemoteFlagpoleService(authConfig.getContext(), authStore, httpClient),
                new AuthorisationHandler(appContext, new AndroidWebViewFactory()),
                brimenoRepository,
                custom,
                httpClient,
                new AuthEventsHolder(),
                federatedFlowProvider,
                new StateHolder(authSimpleStore, TimeUnit.MINUTES.toMillis(10)),
                new TrackerImpl(),
                authTokenProvider
        );
    }

    static void initComponents(ConfigStore configStore,
                               String clientId,
                               AuthConfig config,
                               AuthSdkFactory sdkFactory,
                               TimeProvider timeProvider,
                               KeyValueStore refreshTimeStore,
                               ResponseHandler responseHandler,
                               ScheduledExecutorService executor,
                               AuthStore authStore,
                               TokenStoreProvider tokenStoreProvider,
                               FlagpoleService flagpoleService,
                               AuthorisationView presenter,
                               FlagpoleStatus flagpoleStatus,
                               AuthorisationUi ui, HttpClient httpClient,
                               AuthEvents authEventsHolder,
                               FederatedFlowProvider federatedFlowProvider,
                               AppSettings appSettings,
                               Tracker tracker,
                               TokenProvider tokenProvider
    ) {
        // A second call fails here, before any static field is overwritten; because the check is
        // on authManager, an earlier init that failed before createAuthManager does not block a
        // retry.
        if (AuthToolkit.authManager != null) {
            throw new MultipleInstanceException();
        }

        AuthToolkit.appSettings = appSettings;

        // The auth store, flagpole service and flagpole status are loaded before the AuthManager
        // is created, and the refresh listener below repeats them in the same order.
        authStore.refresh();

        flagpoleService.refresh();

        federatedFlow = new FederatedAuthenticationFlow(authStore);

        AuthToolkit.flagpoleStatus = flagpoleStatus;
        AuthToolkit.flagpoleStatus.refresh();

        AuthToolkit.configStore = configStore;
        AuthToolkit.sdkFactory = sdkFactory;
        AuthToolkit.uiController = new DefaultAuthorisationController();

        final SessionStore sessionStore = new SessionStore(refreshTimeStore);

        AuthToolkit.pendingActions = new PendingActions();

        // The supplier reads the static logger on each call, so a logger set through setLogger
        // after init still reaches the event consumer, capability provider, refresh scheduler and
        // notification builder.
        AuthToolkit.loggerSupplier = () -> AuthToolkit.logger;

        authManager = sdkFactory.createAuthManager(config,
                clientId,
                AuthToolkit.flagpoleStatus,
                authStore,
                presenter,
                ui,
                uiController,
                new EventConsumerImpl(loggerSupplier),
                new CapabilityProvider(loggerSupplier),
                AuthToolkit.loggerSupplier,
                flagpoleService,
                sessionStore,
                pendingActions,
                authEventsHolder,
                tokenStoreProvider,
                federatedFlowProvider,
                tokenProvider
        );

        refreshScheduler = new RefreshScheduler(timeProvider, sessionStore, loggerSupplier);

        // The scheduler receives AuthManager events and shares the session store that was given to
        // the AuthManager.
        authManager.addListener(refreshScheduler);

        // The Authenticator and TokenRefresher share this adapter and the single-thread executor,
        // so their scheduled tasks run one at a time.
        final TokenAdapter tokenAdapter = new TokenAdapter(authManager, executor, 5L, 10L, AuthToolkit.flagpoleStatus, tokenStoreProvider);

        // Read lazily, like the logger supplier, from the field set at the start of this method.
        final AppSettingsSupplier appSettingsSupplier = () -> AuthToolkit.appSettings;

        AuthToolkit.authenticator = new Authenticator(authManager, new Validator(), responseHandler, executor, tokenAdapter, appSettingsSupplier, tracker);
        AuthToolkit.tokenRefresher = new TokenRefresher(authManager, tokenAdapter, executor, appSettingsSupplier);

        // Runs on each config refresh: it reloads the stores in the same order as init, then asks
        // the token refresher to refresh.
        configStore.setOnRefreshListener(() -> {
            authStore.refresh();
            flagpoleService.refresh();
            AuthToolkit.flagpoleStatus.refresh();
            AuthToolkit.tokenRefresher.refresh();
        });

        // Clearing the config cancels the token refresher and touches nothing else.
        configStore.setOnClearListener(() -> AuthToolkit.tokenRefresher.cancel());
        // Stored last; registerNotifications later wraps this client with authenticate.
        AuthToolkit.httpClient = httpClient;

    }

    /**
     * Called from the pending action once the handle has finished; it detaches the current sender
     * and clears every pending action, not only the notification one.
     */
    private static void teardown() {
        authManager.removeListener(requestSender);
        requestSender = null;

        pendingActions.clear();
    }

    public static void registerCapabilities(Capability capability) {
        capabilityRegistry.register(capability);
    }

    /**
     * Registers for notifications, replacing any previous registration.
     * The registration is torn down once its notification handle reports that it has finished.
     */
    public static void registerNotifications(@NonNull final NotificationRequest request, @NonNull final NotificationListener notificationListener) {
        ensureInitialised();

        // Notification requests go through the authenticated form of the shared client.
        final HttpClient client = authenticate(httpClient);
        final NotificationHandle notificationHandle = new NotificationBuilder(request, client, loggerSupplier).build();

        // The previous sender is detached before the new one is added, so only the latest
        // registration receives AuthManager events.
        authManager.removeListener(requestSender);
        requestSender = new RequestSender(notificationHandle);
        authManager.addListener(requestSender);

        // The action reports whether the handle has finished, and when it has, teardown runs
        // before true is returned.
        pendingActions.add(() -> {
            final boolean isFinished = notificationHandle.isFinished();

            if (isFinished) {
                teardown();
            }

            return isFinished;
        });

        // Started last, after the sender and the pending action are in place.
        notificationHandle.start(notificationListener);
    }

    /**
     * Sets the typeface used by the authorisation UI.
     */
    public static void setTypeface(@NonNull final Typeface typeface) {
        // Forwards to the controller created in initComponents, which is the same controller the
        // AuthManager was given.
        uiController.setTypeface(typeface);
    }

    public static void setLogger(Logger logger) {
        // Tags the logger with the toolkit version before storing it; callers of loggerSupplier
        // see the new logger from this point on.
        logger.setProperty("auth_toolkit_version", "19.1.0");
        AuthToolkit.logger = logger;

        FederatedFlowPresenter presenter = federatedFlowProvider.getPresenter();
        // Forwards presenter events to whichever logger is stored when each event arrives, not
        // necessarily the one passed here.
        EventConsumer eventConsumer = new EventConsumer() {
            @Override
            public void onMessage(String msg) {
                AuthToolkit.logger.logMessage(msg);
            }

            @Override
            public void onError(String msg, String origin) {
                AuthToolkit.logger.logError(msg, origin);
            }
        };

        // If no presenter has been set yet, nothing is attached, and a presenter set later gets no
        // consumer from this call.
        if(presenter != null) {
            presenter.setEventConsumer(eventConsumer);
        }
    }

    /**
     * Only replaces the presenter held by the shared provider and does not require init.
     */
    public static void setPresenter(FederatedFlowPresenter presenter) {
        federatedFlowProvider.setFederatedFlowPresenter(presenter);
    }

    /**
     * Thrown when the {@link AuthToolkit} is used before it has been initialised.
     */
    public static class UninitialisedException extends RuntimeException {
        UninitialisedException() {
            super("AuthToolkit must be initialised first.");
        }
    }

    /**
     * Thrown when the {@link AuthToolkit} is initialised more than once.
     */

    static class MultipleInstanceException extends RuntimeException {

        MultipleInstanceException() {
            super("AuthToolkit can only be initialised once. Use 'getAuthManager' instead.");
        }
    }
}
