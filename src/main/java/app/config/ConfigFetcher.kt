/*
 * Serves a stored JSON configuration keyed by a version string taken from the URL, and refreshes
 * it in the background. Each getJson call queues a fetch on the executor and returns the current
 * stored value without waiting, so new data appears only on a later call. A fetch reports success
 * once saved, a networking failure when no response came, or a JSON failure when the store refused
 * it.
 */
package app.config

import android.content.Context
import config.reporting.ConfigReporter
import config.store.ConfigStore
import http.cache.ResponseProvider
import java.net.URL
import java.util.concurrent.Executor
import org.json.JSONObject

class ConfigFetcher(
    private val context: Context,
    private val url: URL,
    private val repo: ConfigStore,
    private val executor: Executor,
    private val refreshRequestMediator: ResponseProvider,
    private val monitoring: ConfigReporter,
    private val monitoringHostName: String
) : JsonSource {

    /**
     * Joins each digit run in the URL with dots, so "…/v2/config13" gives "2.13"; with no digits
     * the key is "-".
     */
    private fun extractVersion(url: URL): String {
        val r = Regex("""[0-9]+""")
        var v = ""
        for (x in r.findAll(url.toString())) {
            v += x.value
            v += "."
        }
        if (v.isEmpty()) {
            return "-"
        }
        return v.dropLast(1)
    }

    private fun runFetch(): Unit {
        val res = refreshRequestMediator.fetchResponse(url, extractVersion(url))
        if (res == null) {
            monitoring.reportError(
                monitoringHostName,
                extractVersion(url),
                FailureKind.NETWORKING_ERROR.description
            )
        } else if (repo.saveConfig(extractVersion(url), res)) {

            monitoring.reportSuccess(
                monitoringHostName,
                extractVersion(url)
            )
        } else {
            monitoring.reportError(
                monitoringHostName,
                extractVersion(url),
                FailureKind.JSON_ERROR.description
            )

        }
    }

    private fun scheduleFetch(): Unit = executor.execute(::runFetch)

    override fun getJson(): JSONObject {
        scheduleFetch()
        return repo.getConfig(extractVersion(url))
    }

}
