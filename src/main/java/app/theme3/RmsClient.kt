/*
 * Sends experiment requests through an HttpClient and hands results back through callbacks. Each
 * request gets the API key, the experiment variants and the cached international experience name
 * as headers. Its URL is the config root followed by the path. When a response arrives, its
 * X-international-experience-name header is passed to the cache's setIfUnknown, so the cache is
 * both read for outgoing headers and written from responses. String responses are parsed on
 * ioDispatcher. Failures are reported to the monitor and delivered on Dispatchers.Main.
 */
package app.theme3

import app.bootstrap.ExceptionMonitor
import app.json.JsonParseException
import app.json.JsonWrapperException
import app.json.UrlMessageException
import app.location.InternationalExperienceCache
import app.network.HttpClient
import com.quarator.sounds.config.remote.RemoteRmsConfig
import com.quarator.sounds.rms.experiment.ExperimentVariant
import java.net.URL
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import result.LegacyResult

internal class RmsClient<T>(
    private val jsonParserFn: (String) -> T,
    private val network: HttpClient,
    private val exceptionMonitoringNotifier: ExceptionMonitor,
    private val rmsInternationalExperienceCache: InternationalExperienceCache,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ExperimentRmsClient<T> {
    /**
     * Stores the value rather than returning it. When headers is null or lacks the key, null is
     * passed to setIfUnknown.
     */
    private fun getExperienceName(headers: Map<String, String>?) {
        rmsInternationalExperienceCache.setIfUnknown(headers?.get("X-international-experience-name"))
    }

    private fun formatExperimentVariants(experimentVariants: List<ExperimentVariant>): String {
        // For variants (a, v1) and (b, v2) this gives "a:v1,b:v2"; an empty list gives "".
        return experimentVariants.joinToString(",") { "${it.experimentKey}:${it.variantKey}" }
    }

    private fun addExperimentsHeader(headers: MutableMap<String, String>, experimentVariants: List<ExperimentVariant>) {
        // An empty variant list leaves out the x-experiments header entirely instead of sending it
        // with an empty value.
        formatExperimentVariants(experimentVariants).takeIf(String::isNotEmpty)?.let { formattedExperimentVariants ->
            headers.put("x-experiments", formattedExperimentVariants)
        }
    }

    private fun addInternationalExperienceHeader(headers: MutableMap<String, String>, internationalExperience: String) {
        // put replaces any header already stored under this name.
        headers.put("X-international-experience-name", internationalExperience)
    }

    private fun deliverSuccessWithHeaders(
        headers: Map<String, String>?,
        onResult: (LegacyResult<Unit>) -> Unit,
    ) {
        getExperienceName(headers)
        onResult(LegacyResult.LegacySuccess(Unit))
    }

    private fun launchFetchJson(
        url: URL,
        jsonString: String,
        headers: Map<String, String>?,
        onResult: (LegacyResult<T>) -> Unit,
    ) {
        // Runs on Main; fetchParsed switches to ioDispatcher for the parse and returns to Main
        // before onResult is called.
        GlobalScope.launch(Dispatchers.Main) {
            getExperienceName(headers)
            val result = fetchParsed(jsonString, url)
            onResult(result)
        }
    }

    private fun deliverSuccessResult(
        headers: Map<String, String>?,
        onResult: (LegacyResult<Unit>) -> Unit,
    ) {
        getExperienceName(headers)
        onResult(LegacyResult.LegacySuccess(Unit))
    }

    /**
     * Generic in E so the same path serves both the Unit callbacks and the parsed-T callback.
     */
    private fun <E> deliverError(
        exception: Exception,
        onResult: (LegacyResult<E>) -> Unit,
    ) {
        // Reporting and delivery both happen on Main, so failures reach onResult on Main whatever
        // thread the HttpClient callback used.
        GlobalScope.launch(Dispatchers.Main) {
            exceptionMonitoringNotifier.reportException(exception)
            onResult(LegacyResult.LegacyFailure(exception))
        }
    }

    private suspend fun fetchParsed(
        jsonString: String,
        url: URL,
    ): LegacyResult<T> = withContext(ioDispatcher) {
        try {
            val parsedData = jsonParserFn(jsonString)
            LegacyResult.LegacySuccess(parsedData)
        } catch (e: Exception) {
            // Only JsonParseException is reported to the monitor, wrapped with the URL. Any other
            // exception is wrapped in JsonWrapperException and returned without reporting.
            when (e) {
                is JsonParseException -> {
                    val error = UrlMessageException(url, e.message)
                    exceptionMonitoringNotifier.reportException(error)
                    LegacyResult.LegacyFailure(error)
                }
                else -> LegacyResult.LegacyFailure(JsonWrapperException(e))
            }
        }
    }

    override fun submitExperiments(
        uri: RmsPath,
        jsonString: String,
        onResult: (LegacyResult<Unit>) -> Unit,
        experimentVariants: List<ExperimentVariant>,
        remoteRmsConfig: RemoteRmsConfig,
    ) {
        // This POST is the only request that sets Content-type, because it alone sends a JSON
        // body.
        val headers = mutableMapOf(
            "X-API-Key" to remoteRmsConfig.apiKey,
            "Content-type" to "application/json"
        )
        addExperimentsHeader(headers, experimentVariants)
        addInternationalExperienceHeader(headers, rmsInternationalExperienceCache.getValue())
        // The root and path are joined with no separator, so a root of "a/" and a path of "b" give
        // "a/b". A malformed result makes the URL constructor throw here, before any request is
        // made.
        val url = URL(remoteRmsConfig.rootUrl + uri)

        // On success, onResult runs directly on the HttpClient callback's thread, not on Main;
        // failures go through deliverError.
        network.postJson(url, jsonString, { result, responseHeaders ->
            when (result) {
                is LegacyResult.LegacySuccess ->
                    deliverSuccessResult(responseHeaders, onResult)
                is LegacyResult.LegacyFailure ->
                    deliverError(result.cause, onResult)
            }
        }, headers)
    }

    override fun fetchExperiments(
        uri: RmsPath,
        onResult: (LegacyResult<Unit>) -> Unit,
        experimentVariants: List<ExperimentVariant>,
        rmsConfig: RemoteRmsConfig,
    ) {
        val headers = mutableMapOf("X-API-Key" to rmsConfig.apiKey)
        addExperimentsHeader(headers, experimentVariants)
        addInternationalExperienceHeader(headers, rmsInternationalExperienceCache.getValue())
        val url = URL(rmsConfig.rootUrl + uri)

        // fetchEmpty passes no body on, so success delivers only Unit after the response headers
        // are recorded.
        network.fetchEmpty(url, { result, responseHeaders ->
            when (result) {
                is LegacyResult.LegacySuccess -> deliverSuccessWithHeaders(responseHeaders, onResult)
                is LegacyResult.LegacyFailure -> deliverError(result.cause, onResult)
            }
        }, headers)
    }

    override fun fetchExperimentsWithParameters(
        uri: RmsPath,
        parameters: Map<String, String>?,
        onResult: (LegacyResult<T>) -> Unit,
        experimentVariants: List<ExperimentVariant>,
        remoteRmsConfig: RemoteRmsConfig,
    ) {
        val headers = mutableMapOf("X-API-Key" to remoteRmsConfig.apiKey)
        addExperimentsHeader(headers, experimentVariants)
        addInternationalExperienceHeader(headers, rmsInternationalExperienceCache.getValue())
        val url = URL(remoteRmsConfig.rootUrl + uri)

        // The parameters are passed to getString; a successful body string is then parsed into T
        // by launchFetchJson.
        network.getString(url, { result, responseHeaders ->
            when (result) {
                is LegacyResult.LegacySuccess -> launchFetchJson(url, result.payload, responseHeaders, onResult)
                is LegacyResult.LegacyFailure -> deliverError(result.cause, onResult)
            }
        }, parameters, headers)
    }

    companion object
}
