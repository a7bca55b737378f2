/*
 * Drives sign-in and registration: each public entry point passes an AuthType to startAuth, which
 * checks the flagpole, then prefers the federated custom-tab flow and falls back to a web view
 * whose URL comes from the page builders. On the federated path a received auth code is exchanged
 * through tokenProvider into tokenStore's store. Both paths end by completing the progress
 * indicator and publishing AuthSuccessEvent, or by dismissing it and posting an
 * AuthorisationErrorEvent. Only the fallback path shows the progress indicator and records the
 * session start, and all outcomes are reported through the EventBus singleton rather than return
 * values.
 */
package uk.co.quarator.iDAuth.v5;

import org.jetbrains.annotations.NotNull;

import uk.co.quarator.authtoolkit.AuthToolkit;
import uk.co.quarator.authtoolkit.LoadingIndicator;
import uk.co.quarator.authtoolkit.SessionTracker;
import uk.co.quarator.authtoolkit.authcode.AuthCode;
import uk.co.quarator.authtoolkit.federatedFlow.FederatedFlowProvider;
import uk.co.quarator.authtoolkit.federatedFlow.FederatedURLBuilder;
import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider;
import uk.co.quarator.authtoolkit.flagpole.FlagpoleStatus;
import uk.co.quarator.authtoolkit.startup.federated.CustomTabFlowContract;
import uk.co.quarator.authtoolkit.startup.federated.FederatedFlowCallback;
import uk.co.quarator.iDAuth.AuthConfig;
import uk.co.quarator.iDAuth.EventBus;
import uk.co.quarator.iDAuth.RegisterPageBuilder;
import uk.co.quarator.iDAuth.SignInPageBuilder;
import uk.co.quarator.iDAuth.authorisationUi.AuthorisationRequest;
import uk.co.quarator.iDAuth.authorisationUi.AuthorisationView;
import uk.co.quarator.iDAuth.events.AuthSuccessEvent;
import uk.co.quarator.iDAuth.events.AuthorisationErrorEvent;
import uk.co.quarator.iDAuth.v5.storage.TokenStore;
import uk.co.quarator.iDAuth.v5.webviewpresenter.WebViewPresenter;

/**
 * Class to control authorisation
 */
public final class V5AuthorizationCoordinator {
    private final LoadingIndicator progressIndicator;
    private final SessionTracker sessionTracker;
    private AuthorisationView authView;
    private AuthConfig authConfig;
    private FlagpoleStatus flagpole;
    private WebViewPresenter webViewPresenter;
    private FederatedFlowProvider flowProvider;
    private TokenStore tokenStore;
    private TokenProvider tokenProvider;

    public V5AuthorizationCoordinator(AuthorisationView view, AuthConfig authConfig, FlagpoleStatus flagpole, LoadingIndicator progressIndicator, SessionTracker sessionTracker,
                                      FederatedFlowProvider federatedFlowProvider, TokenProvider tokenProvider, WebViewPresenter webViewPresenter, TokenStore tokenStore) {
        this.authView = view;
        this.authConfig = authConfig;
        this.flagpole = flagpole;
        this.progressIndicator = progressIndicator;
        this.sessionTracker = sessionTracker;
        this.flowProvider = federatedFlowProvider;
        this.tokenProvider = tokenProvider;
        this.webViewPresenter = webViewPresenter;
        this.tokenStore = tokenStore;
    }

    public interface AuthorisationListener {
        void onAuthCodeReceived(String authCode);

        void onInvalidAuthCode();

        boolean shouldInterceptUrl(String url);

        void onCancel();
    }

    private enum AuthType {
        SIGN_IN,
        REGISTER
    }

    /**
     * Page id sent with the federated launch; every type other than SIGN_IN maps to the register
     * page.
     */
    private String pageIdFor(AuthType authType) {
        if (authType == AuthType.SIGN_IN) {
            return "id.auth_signin_cbt.page";
        } else {
            return "id.auth_register_cbt.page";
        }
    }

    /**
     * A new builder is made per call; SIGN_IN picks the sign-in URL and every other type the
     * register URL.
     */
    private String buildUrl(AuthType authType) {
        FederatedURLBuilder urlBuilder = new FederatedURLBuilder(
                authConfig,
                flagpole, tokenStore,
                AuthToolkit.federatedFlow);

        if (authType == AuthType.SIGN_IN) {
            return urlBuilder.buildSignInURL();
        }

        return urlBuilder.buildRegisterURL();
    }

    /**
     * Cancelling only hides the indicator and posts no event.
     */
    private void onAuthCancelled() {
        progressIndicator.hide();
    }

    /**
     * Web-view failures post error code 3, the same code used when the token exchange fails.
     */
    private void onAuthError(String message) {
        progressIndicator.dismiss();
        EventBus.getInstance().post(new AuthorisationErrorEvent(
                authConfig.getClientId(),
                message,
                3));
    }

    /**
     * Order of checks: a non-zero flagpole status stops here with an error event and no UI; a
     * disabled federated flow or a missing presenter goes to the web-view fallback; otherwise the
     * custom-tab flow launches with a callback that may itself fall back.
     */
    private void startAuth(AuthType authType) {
        // any status other than 0 blocks authorisation
        if (flagpole.getStatus() != 0) {
            showFlagpoleBlocked(authType);
            return;
        }

        if (!AuthToolkit.federatedFlow.isEnabled()) {
            launchFallbackFlow(authType);
            return;
        }

        CustomTabFlowContract federatedFlowUI = flowProvider.getPresenter();

        if (federatedFlowUI == null) {
            launchFallbackFlow(authType);
            return;
        }

        federatedFlowUI.launch(buildUrl(authType), pageIdFor(authType), new FederatedFlowCallback() {
            @Override
            public void onAuthCodeReceived(@NotNull AuthCode authCode) {
                // The auth code is traded for tokens saved into tokenStore's store; the first
                // lambda runs on success and the second on failure, each returning null to satisfy
                // its function type.
                tokenProvider.exchange(authCode, tokenStore.getStore(), () -> {
                    onAuthSuccess();
                    return null;
                }, () -> {
                    progressIndicator.dismiss();
                    EventBus.getInstance().post(new AuthorisationErrorEvent(
                            authConfig.getClientId(),
                            "Token provider failed when exchanging and storing auth tokens",
                            3));
                    return null;
                });
            }

            @Override
            public void onInvalidAuthCode() {
                // An invalid code posts error code 2 and neither retries nor falls back.
                progressIndicator.dismiss();
                EventBus.getInstance().post(new AuthorisationErrorEvent(
                        authConfig.getClientId(),
                        "Invalid auth code received",
                        2));

            }

            @Override
            public void onFallback() {
                // The federated UI can hand control back, in which case the web-view flow runs
                // with the same AuthType.
                launchFallbackFlow(authType);
            }
        });
    }

    /**
     * The presenter's request gets three handlers, for success, for an error with its message, and
     * for cancel, and is then shown on authView.
     */
    private void showWebView(String url) {
        AuthorisationRequest request = webViewPresenter.createRequest(
                url,
                () -> { onAuthSuccess(); return null; },
                (message) -> { onAuthError(message); return null; },
                () -> { onAuthCancelled(); return null; });

        authView.show(request);
    }

    /**
     * The indicator and session tracking are set up before the page URL is built and shown.
     */
    private void launchFallbackFlow(final AuthType authType) {
        prepareAuth(authType);

        if (authType == AuthType.SIGN_IN) {
            launchSignInFlow();
        } else {
            launchRegisterFlow();

        }
    }

    private void launchRegisterFlow() {
        RegisterPageBuilder registerPageBuilder = new RegisterPageBuilder(authConfig, flagpole);
        String url = registerPageBuilder.build();

        showWebView(url);
    }

    private void launchSignInFlow() {
        SignInPageBuilder signInPageBuilder = new SignInPageBuilder(authConfig, flagpole);
        String signInUrl = signInPageBuilder.build();

        showWebView(signInUrl);
    }

    private void onAuthSuccess() {
        progressIndicator.complete();

        EventBus.getInstance().publish(new AuthSuccessEvent(authConfig.getClientId()));
    }

    private void prepareAuth(final AuthType authType) {
        if (authType == AuthType.SIGN_IN) {
            progressIndicator.showSignIn();
        } else {
            progressIndicator.showRegister();
        }

        sessionTracker.trackAuthStart();
    }

    private void showFlagpoleBlocked(AuthType authType) {
        // Flagpole blocks post error code 1; the indicator is left untouched because prepareAuth
        // has not run on this path.
        String message = authType == AuthType.SIGN_IN ? "The AuthManager prevents sign in when the iD flagpole is RED" :"The AuthManager prevents registration when the iD flagpole is RED";

        AuthorisationErrorEvent event = new AuthorisationErrorEvent(authConfig.getClientId(), message, 1);
        EventBus.getInstance().post(event);
    }

    /**
     * Method to start user registering.
     */
    public void register() {
        startAuth(AuthType.REGISTER);
    }

    /**
     * Method to start user signing in.
     */
    public void signIn() {
        startAuth(AuthType.SIGN_IN);
    }

}
