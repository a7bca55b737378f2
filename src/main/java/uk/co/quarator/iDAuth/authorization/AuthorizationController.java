/*
 * The steps run in this order: connectivity check, page load, encoding, primary store, then a
 * delayed secondary store. The host hears onSuccess or onFailure, and the executor is shut down
 * after either outcome.
 */
package uk.co.quarator.iDAuth.authorization;

import android.net.Uri;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.iDAuth.StorageException;
import uk.co.quarator.iDAuth.TokenRequest;
import uk.co.quarator.iDAuth.android.AuthorizationClientHost;
import uk.co.quarator.iDAuth.authorization.connectivity.ConnectivityMonitor;
import uk.co.quarator.iDAuth.authorization.store.TokenStoreWrapper;
import uk.co.quarator.iDAuth.store.TokenStore;

/**
 * Runs one authorisation: the host loads the sign-in page, the token from the redirect is kept in
 * the primary store, and success is reported once the replication time (milliseconds) has passed
 * and the secondary store holds its copy too.
 */
public final class AuthorizationController {
    private final AuthorizationClientHost host;
    private final TokenRequest tokenRequest;
    private final TokenStoreWrapper secondaryStore;
    private final ConnectivityMonitor connectivityMonitor;
    private final TokenStore primaryStore;
    private final TokenEncoder encoder;
    private final ScheduledExecutorService executor;
    /**
     * Delay in milliseconds. For example, 500 reports success half a second after the primary
     * write.
     */
    private final int replicationTime;

    public AuthorizationController(AuthorizationClientHost host, TokenRequest tokenRequest, TokenStoreWrapper secondaryStore,
                                   ConnectivityMonitor connectivityMonitor, TokenStore primaryStore, TokenEncoder encoder,
                                   ScheduledExecutorService executor, int replicationTime) {
        this.host = host;
        this.tokenRequest = tokenRequest;
        this.secondaryStore = secondaryStore;
        this.connectivityMonitor = connectivityMonitor;
        this.primaryStore = primaryStore;
        this.encoder = encoder;
        this.executor = executor;
        this.replicationTime = replicationTime;
    }

    /**
     * Offline, the authorisation fails at once and no page is loaded.
     */
    public void start() {
        if (!connectivityMonitor.isConnected()) {
            fail();
            return;
        }
        // Only the host of the redirect URL is passed on, and its path and query are dropped. A
        // redirect URL without a host gives null here.
        String redirectHost = Uri.parse(tokenRequest.getRedirectUrl()).getHost();
        // The error message is discarded, so every load error leads to the same onFailure.
        host.loadAuthorizationUrl(tokenRequest.getAuthorizationUrl(), redirectHost, this::onTokenReceived, message -> fail());
    }

    private void onTokenReceived(String token) {
        // The token is encoded once, and both stores get the same encoded string.
        final String encodedToken = encoder.encode(token);
        try {
            // If the primary write fails, the authorisation fails, nothing is scheduled and the
            // secondary store is never written.
            primaryStore.store(encodedToken);
        } catch (StorageException e) {
            fail();
            return;
        }
        // The secondary write and onSuccess run on the executor's thread after the delay, not on
        // the thread that delivered the token.
        executor.schedule(() -> {
            secondaryStore.store(encodedToken);
            host.onSuccess();
            // The executor is shut down from inside its own task, once the run has reported
            // success.
            executor.shutdown();
        }, replicationTime, TimeUnit.MILLISECONDS);
    }

    /**
     * This handles going offline, page errors and primary-store failures. onFailure is reported
     * before the executor stops.
     */
    private void fail() {
        host.onFailure();
        executor.shutdown();
    }
}
