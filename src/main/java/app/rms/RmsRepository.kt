/*
 * Wraps an RMS client with typed JSON conversion: fetch reads a resource with query parameters and
 * parses it into T, and send serialises a T and posts it. All three operations run through
 * executeRequest, which passes failures caused by a RequestException to the error handler for that
 * path and returns the result unchanged. Instances are built only through Factory, which binds the
 * parse and serialise functions to one class via the JSON serialiser.
 */
package app.rms

import app.media.RmsRelativePath
import app.network3.RmsClient
import app.serialisation.moshi.JsonSerialiser
import app.theme3.RequestException
import app.theme3.RmsErrorHandler
import result.Result2 as Result
import kotlin.reflect.KClass

class RmsRepository<T> private constructor(
    private val networkClient: RmsClient,
    private val eventReporter: RmsErrorHandler,
    private val fromJsonString: (String) -> Result<T, Exception>,
    private val toJsonString: (T) -> Result<String, Exception>
) {

    suspend fun fetch(requestPath: RmsRelativePath, params: Map<String, String>): Result<T, Exception> {
        return executeRequest(requestPath) {
            // A network failure is returned as is, so parsing is skipped and the failure still
            // reaches the error reporting in executeRequest.
            when (val result = networkClient.fetchResourceWithParameters(requestPath, params)) {
                is Result.Success -> fromJsonString(result.payload)
                is Result.Failure -> result
            }
        }
    }

    suspend fun send(requestPath: RmsRelativePath, value: T): Result<Unit, Exception> {
        return executeRequest(requestPath) {
            // Serialisation happens before the network call, so a value that cannot be turned into
            // JSON never reaches postResource.
            when (val json = toJsonString(value)) {
                is Result.Success -> networkClient.postResource(requestPath, json.payload)
                is Result.Failure -> json
            }
        }
    }

    suspend fun delete(requestPath: RmsRelativePath): Result<Unit, Exception> {
        return executeRequest(requestPath) {
            networkClient.fetchResource(requestPath)
        }
    }

    // Runs the request and reports request errors for the given path before returning the result.
    private suspend fun <T> executeRequest(
        requestPath: RmsRelativePath,
        block: suspend () -> Result<T, Exception>
    ): Result<T, Exception> {
        return when (val result = block()) {
            is Result.Success -> {
                result
            }
            is Result.Failure -> {
                // Only failures whose cause is a RequestException are reported; failures with any
                // other cause are returned without notifying the handler.
                val requestException = result.cause as? RequestException
                if (requestException != null) {
                    eventReporter.handleRequestError(requestPath, requestException)
                }
                result
            }
        }
    }

    /**
     * Builds a repository whose payloads of type T are read and written by the given serialiser.
     */
    internal object Factory {
        /**
         * The reified T lets callers give the type as a type argument, and T::class passes it on
         * to the overload below.
         */
        internal inline fun <reified T : Any> create(
            networkClient: RmsClient,
            eventReporter: RmsErrorHandler,
            jsonParser: JsonSerialiser
        ): RmsRepository<T> = create(networkClient, eventReporter, jsonParser, T::class)

        internal fun <T : Any> create(
            networkClient: RmsClient,
            eventReporter: RmsErrorHandler,
            jsonParser: JsonSerialiser,
            clazz: KClass<T>
        ): RmsRepository<T> = RmsRepository(
            networkClient,
            eventReporter,
            { jsonParser.fromJson(it, clazz) },
            { jsonParser.toJson(it, clazz) }
        )
    }
}
