/*
 * Refreshes a signed-in session from cookies and stores the resulting tokens. start records the
 * listener, starts a cookie session and asks the scraper to scrape with this object as its
 * listener; the startScrape callback feeds the cookie source's current cookies to the refresher,
 * again with this object as listener, leading to onTokensRefreshed or an error callback. Refreshed
 * tokens are written to SimpleStore, the session is started again and a RefreshSuccessEvent
 * follows after the configured delay. Scrape errors become RefreshErrorEvents published on the
 * EventBus and passed to the listener.
 */
package uk.co.quarator.iDAuth.v5.refresh;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.authtoolkit.RefreshConfig;
import uk.co.quarator.iDAuth.AuthConfig;
import uk.co.quarator.iDAuth.EventBus;
import uk.co.quarator.iDAuth.RefreshListener;
import uk.co.quarator.iDAuth.cookies.CookieRefreshListener;
import uk.co.quarator.iDAuth.cookies.CookieRefresher;
import uk.co.quarator.iDAuth.cookies.CookieSessionManager;
import uk.co.quarator.iDAuth.cookies.CookieSource;
import uk.co.quarator.iDAuth.events.RefreshErrorEvent;
import uk.co.quarator.iDAuth.events.RefreshSuccessEvent;
import uk.co.quarator.iDAuth.v5.TokenBundle;
import uk.co.quarator.iDAuth.v5.model.CookieScrapeRequest;
import uk.co.quarator.iDAuth.v5.model.IdToken;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore;
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException;
import uk.co.quarator.iDAuth.v5.userid.ComscoreUserId;
import uk.co.quarator.iDAuth.v5.userid.LocalUserId;

public class V5CookieRefreshCoordinator implements CookieScraper.CookieScraperListener, CookieRefreshListener {

    private CookieScraper cookieScraper;
    private CookieRefresher cookieRefresher;
    private CookieSource cookieSource;
    private SimpleStore simpleStore;
    private CookieSessionManager sessionManager;
    private AuthConfig clientConfig;
    private ScheduledExecutorService scheduler;
    /**
     * Set only by start, so callbacks that arrive before start skip the listener and only EventBus
     * events go out.
     */
    private RefreshListener listener;
    private RefreshConfig refreshConfig;

    public V5CookieRefreshCoordinator(CookieScraper cookieScraper, CookieSource cookieSource, CookieRefresher refresher, SimpleStore simpleStore, CookieSessionManager sessionManager, AuthConfig clientConfig, ScheduledExecutorService scheduler, RefreshConfig refreshConfig) {
        this.cookieScraper = cookieScraper;
        this.cookieSource = cookieSource;
        this.cookieRefresher = refresher;
        this.simpleStore = simpleStore;
        this.sessionManager = sessionManager;
        this.clientConfig = clientConfig;
        this.scheduler = scheduler;
        this.refreshConfig = refreshConfig;
    }

    @Override
    public void onTokensRefreshed(final TokenBundle tokens) {
        // Tokens are saved before the session starts, so a store failure skips both the session
        // start and the success event.
        try {
            saveTokens(tokens);
            sessionManager.startSession();

            // report success after the configured delay
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    RefreshSuccessEvent event = new RefreshSuccessEvent(clientConfig.getClientId());
                    EventBus.getInstance().publish(event);

                    if (listener != null) {
                        listener.onRefreshSuccess(event);
                    }
                }
            }, refreshConfig.getConfig().refreshInterval, TimeUnit.SECONDS);
        } catch (SimpleStoreException x) {
            // This error reaches the listener only; unlike the scrape errors it is not published
            // on the EventBus.
            if (listener != null) {
                listener.onRefreshError(new RefreshErrorEvent(
                        clientConfig.getClientId(),
                        "Unable to write new tokens to store",
                        1000));
            }
        }
    }

    private void saveTokens(final TokenBundle tokens) throws SimpleStoreException {

        // Map holding the two tokens under fixed keys; user fields are added below so everything
        // goes to the store in a single write.
        Map<String, Object> values = new HashMap<String, Object>() {{
            put("ACCESS_TOKEN", tokens.accessToken);
            put("REFRESH_TOKEN", tokens.refreshToken);
        }};

        putUserData(values, tokens);

        simpleStore.write(values);
    }

    private void putUserData(Map<String, Object> output, TokenBundle tokens) {
        IdToken idToken = tokens.idToken;
        // User fields are stored only when both the id token and user core are present; otherwise
        // just the access and refresh tokens are written.
        if (idToken == null || tokens.userCore == null) {
            return;
        }

        output.put("ID_TOKEN", idToken);
        output.put("USER_CORE", tokens.userCore);
        output.put("COMSCORE_HASHED_USER_ID", new ComscoreUserId(tokens.userIds.comscoreId));
        output.put("LOCAL_HASHED_USER_ID", new LocalUserId(tokens.userIds.localId));
    }

    @Override
    public void onScrapeFailed() {
        RefreshErrorEvent event = new RefreshErrorEvent(
                clientConfig.getClientId(),
                "Cookie Scraping Failed",
                1000);

        EventBus.getInstance().publish(event);

        if (listener != null) {
            listener.onRefreshError(event);
        }
    }

    @Override
    public void onScrapeError(int code, String message) {
        // Passes the scraper's own code and message through unchanged, whereas onScrapeFailed uses
        // a fixed message and code 1000.
        RefreshErrorEvent event = new RefreshErrorEvent(
                clientConfig.getClientId(),
                message,
                code);

        EventBus.getInstance().publish(event);

        if (listener != null) {
            listener.onRefreshError(event);
        }
    }

    @Override
    public void startScrape() {
        Map<String, String> cookies = cookieSource.getCookies();
        cookieRefresher.refresh(cookies, this);
    }

    public void start(CookieScrapeRequest request, RefreshListener listener) {
        // Stored before scraping begins because the scrape and refresh callbacks report to this
        // listener.
        this.listener = listener;

        sessionManager.startSession();
        cookieScraper.scrape(request, this);
    }
}
