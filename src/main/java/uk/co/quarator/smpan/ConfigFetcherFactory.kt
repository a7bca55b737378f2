/*
 * Builds a config source for any given endpoint URL, handing each one the same context, store,
 * executor, response provider, reporter and host name supplied when the factory was constructed.
 */
package uk.co.quarator.smpan

import android.content.Context
import app.config.ConfigFetcher
import app.config.JsonSource
import config.reporting.ConfigReporter
import config.store.ConfigStore
import http.cache.ResponseProvider
import java.net.URL
import java.util.concurrent.Executor

class ConfigFetcherFactory @JvmOverloads constructor(
    private val context: Context,
    private val persistenceManager: ConfigStore,
    private val executor: Executor,
    private val networkingCachingMediator: ResponseProvider,
    private val monitoring: ConfigReporter,
    private val monitoringHostName: String
) : UrlResolver {


    /**
     * A new ConfigFetcher is created on every call and nothing is cached, so two calls with the
     * same URL return separate sources.
     */
    override fun resolve(configEndpoint: URL): JsonSource {
        return ConfigFetcher(
            context,
            configEndpoint,
            persistenceManager,
            executor,
            networkingCachingMediator,
            monitoring,
            monitoringHostName
        )
    }

    companion object
}
