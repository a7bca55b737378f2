/*
 * Wires together a UrlResolver for configuration. A CachingFetcher over the default network
 * fetcher with a persisted cache manager, a persisted config store, a config reporter and a
 * single-thread executor all go into a ConfigFetcherFactory, together with a fixed default config
 * URL.
 */
package uk.co.quarator.smpan;

import persistence.KeyValuePersister;

import android.content.Context;

import http.cache.CachingFetcher;
import http.cache.DefaultNetworkFetcher;
import http.cache.SharedPrefsCacheManager;
import http.cache.SystemTimeClock;

import config.reporting.ConfigReporterImpl;
import config.store.PersistentConfigStore;

import java.util.concurrent.Executors;

class PlayerFactory {
    
    /**
     * Every call builds new instances of each collaborator, including a new single-thread
     * executor.
     */
    static UrlResolver create(Context context) {
        SharedPrefsCacheManager cacheManager = new SharedPrefsCacheManager(context, new KeyValuePersister(context));
        DefaultNetworkFetcher networking = new DefaultNetworkFetcher();
        // Passed to CachingFetcher as its default expiration; CachingFetcher decides the unit.
        int defaultExpirationTime = 300;
        CachingFetcher cacheFetcher = new CachingFetcher(context, cacheManager, new SystemTimeClock(), networking, defaultExpirationTime);
        
        PersistentConfigStore preferenceSource = new PersistentConfigStore(context, new KeyValuePersister(context));
        ConfigReporterImpl configReporter = new ConfigReporterImpl();
        String defaultUrl = "https://config.example/i/mobileplatform";
        return new ConfigFetcherFactory(context, preferenceSource, Executors.newSingleThreadExecutor(), cacheFetcher, configReporter, defaultUrl);
    }
    
}
