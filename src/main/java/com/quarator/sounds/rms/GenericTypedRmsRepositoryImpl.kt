/*
 * Sends RMS requests through a NetworkClient and turns each response into a Result2 handed to the
 * caller's callback. The GET, POST and DELETE paths all build the same headers: the API key, an
 * optional experiments list and the experience name read from the shared
 * InternationalExperienceCache. On success, the response's experience-name header is offered back
 * to that cache, so later requests can carry it. GET payloads are also parsed on ioDispatcher by
 * the injected parser, and the result is delivered on the main dispatcher. Network failures are
 * reported to the error monitor and then passed on as Failure, also on the main dispatcher.
 */
package com.quarator.sounds.rms

import com.quarator.sounds.ErrorMonitoringNotifier
import com.quarator.sounds.config.remote.RemoteRmsConfig
import app.location.InternationalExperienceCache
import com.quarator.sounds.io.networking.NetworkClient
import com.quarator.sounds.io.serialisation.FailedJsonParseError
import com.quarator.sounds.io.serialisation.SoundsJsonParseException
import com.quarator.sounds.io.serialisation.UnknownJsonProcessingError
import com.quarator.sounds.rms.experiment.ExperimentVariant
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * Typed RMS repository implementation for any type T, providing a function can parse the server
 * JSON response for it
 */
internal class GenericTypedRmsRepositoryImpl<T>(
    private val jsonParserFn: (jsonString: String) -> T,
    private val network: NetworkClient,
    private val errorMonitoringNotifier: ErrorMonitoringNotifier,
    private val rmsInternationalExperienceCache: InternationalExperienceCache,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : RmsRepository<T> {

    companion object {
        private const val API_KEY_HEADER = "X-API-Key"
    }

    private fun experimentVariantsToHeaderValue(experimentVariants: List<ExperimentVariant>): String {
        // Each variant becomes "experimentKey:variantKey", joined by commas. For example, variants
        // (a, b) and (c, d) give "a:b,c:d", and an empty list gives "".
        return experimentVariants.joinToString(separator = ",") { it.experimentKey + ":" + it.variantKey }
    }

    private fun addExperimentsHeader(requestHeaders: MutableMap<String, String>, experimentVariants: List<ExperimentVariant>) {
        val header = experimentVariantsToHeaderValue(experimentVariants)
        // An empty variant list leaves the header out entirely rather than sending it blank.
        if (header.isNotEmpty()) {
            requestHeaders["x-experiments"] = header
        }
    }

    private fun addExperienceNameHeader(requestHeaders: MutableMap<String, String>, experienceName: String) {
        // This header is set on every request, with whatever value the cache currently returns.
        requestHeaders["X-international-experience-name"] = experienceName
    }

    private fun cacheExperienceName(responseHeaders: Map<String, String>?) {
        // The result is null when the network layer passes no headers or the header is absent. Map
        // lookup is case-sensitive, so the key must match this exact spelling.
        val experienceName = responseHeaders?.get("X-international-experience-name")
        rmsInternationalExperienceCache.setIfUnknown(experienceName)
    }

    override fun getContent(
        uri: RmsRequest,
        queryParameters: Map<String, String>?,
        onResult: (Result2<T>) -> Unit,
        experimentVariants: List<ExperimentVariant>,
        remoteRmsConfig: RemoteRmsConfig
    ) {
        // The map starts with the API key and stays mutable so the helpers below can add the
        // optional headers.
        val requestHeaders: MutableMap<String, String> = mutableMapOf(API_KEY_HEADER to remoteRmsConfig.apiKey)
        addExperimentsHeader(requestHeaders, experimentVariants)
        addExperienceNameHeader(requestHeaders, rmsInternationalExperienceCache.getValue())

        // The request string is joined to rootUrl with no separator inserted, so one side must
        // supply the slash. A malformed result makes the URL constructor throw to the caller
        // before any request is sent.
        val requestURL = URL(remoteRmsConfig.rootUrl + uri)
        network.fetchText(requestURL, { result, responseHeaders ->
            when (result) {
                is Success -> {
                    onContentFetchSuccess(requestURL, result.value, responseHeaders, onResult)
                }
                is Failure -> {
                    onRequestFailure(result.error, onResult)
                }
            }
        }, queryParameters, requestHeaders)
    }

    private fun onContentFetchSuccess(
        requestURL: URL,
        payload: String,
        headers: Map<String, String>?,
        onResult: (Result2<T>) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // The cache is updated before onResult runs, so any request the callback issues
            // already sees the new experience name.
            cacheExperienceName(headers)
            onResult(parseJsonForResult(payload, requestURL))
        }
    }

    /**
     * A SoundsJsonParseException is wrapped with the request URL and reported to the error
     * monitor. Any other exception is wrapped as UnknownJsonProcessingError and returned without
     * being reported.
     */
    suspend fun parseJsonForResult(json: String, requestURL: URL): Result2<T> {
        return withContext(ioDispatcher) {
            try {
                val content = jsonParserFn(json)
                return@withContext Success(content)
            } catch (exception: Exception) {
                if (exception is SoundsJsonParseException) {
                    val parseError = FailedJsonParseError(requestURL, exception.message)
                    errorMonitoringNotifier.notifyError(parseError)
                    return@withContext Failure(parseError)
                }

                // TODO unexpected error in parsing
                return@withContext Failure(UnknownJsonProcessingError(exception))
            }
        }
    }

    override fun postJsonContent(
        uri: RmsRequest,
        jsonString: String,
        onResult: (Result2<Unit>) -> Unit,
        experimentVariants: List<ExperimentVariant>,
        remoteRmsConfig: RemoteRmsConfig
    ) {
        // The Content-type header is added because the body is sent as JSON.
        val requestHeaders: MutableMap<String, String> = mutableMapOf(API_KEY_HEADER to remoteRmsConfig.apiKey, "Content-type" to "application/json")
        addExperimentsHeader(requestHeaders, experimentVariants)
        addExperienceNameHeader(requestHeaders, rmsInternationalExperienceCache.getValue())

        val requestURL = URL(remoteRmsConfig.rootUrl + uri)
        network.postJson(requestURL, jsonString, { result, responseHeaders ->
            when (result) {
                is Success -> {
                    // On success the caller receives Success(Unit), since the response body is not
                    // parsed.
                    completeUnitSuccessAsync(responseHeaders, onResult)
                }
                is Failure -> {
                    onRequestFailure(result.error, onResult)
                }
            }
        }, requestHeaders)
    }

    override fun sendDeleteRequest(
        uri: RmsRequest,
        onResult: (Result2<Unit>) -> Unit,
        experimentVariants: List<ExperimentVariant>,
        rmsConfig: RemoteRmsConfig
    ) {
        val requestHeaders: MutableMap<String, String> = mutableMapOf(API_KEY_HEADER to rmsConfig.apiKey)
        addExperimentsHeader(requestHeaders, experimentVariants)
        addExperienceNameHeader(requestHeaders, rmsInternationalExperienceCache.getValue())

        val requestURL = URL(rmsConfig.rootUrl + uri)
        // A delete request carries neither query parameters nor a body, only the common headers.
        network.deleteResource(requestURL, { result, responseHeaders ->
            when (result) {
                is Success -> {
                    completeUnitSuccess(responseHeaders, onResult)
                }
                is Failure -> {
                    onRequestFailure(result.error, onResult)
                }
            }
        }, requestHeaders)
    }

    /**
     * The type parameter E lets the typed GET path and the Unit POST and DELETE paths share this
     * reporting. Every network failure reaches the monitor before the callback runs.
     */
    private fun <E> onRequestFailure(error: Throwable, onResult: (Result2<E>) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            errorMonitoringNotifier.notifyError(error)
            onResult(Failure(error))
        }
    }

    /**
     * This runs on whichever thread the network client uses for its callback, with no switch to
     * the main dispatcher.
     */
    private fun completeUnitSuccessAsync(responseHeaders: Map<String, String>?, onResult: (Result2<Unit>) -> Unit) {
        cacheExperienceName(responseHeaders)
        onResult(Success(Unit))
    }

    /**
     * Like the POST completion, this updates the cache and calls onResult on the network client's
     * callback thread.
     */
    private fun completeUnitSuccess(responseHeaders: Map<String, String>?, onResult: (Result2<Unit>) -> Unit) {
        cacheExperienceName(responseHeaders)
        onResult(Success(Unit))
    }
}
