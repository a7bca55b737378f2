/*
 * Keeps a remote configuration, first loaded from JSON cached in storage (or a default Config when
 * nothing usable is cached) and replaced whenever a download parses. Both refresh, which enqueues
 * the request and discards errors, and updateConfig, which suspends until the response arrives and
 * throws on failure, feed the same handleResponse path. A successful parse stores the raw JSON and
 * the current app version name, swaps the in-memory config and reports its allow list to the
 * registry. The request URL is fixed once at construction.
 */
package app.auth.http

import app.network4.HttpResponse
import app.network4.RequestError
import app.network4.RequestExecutor
import http.HttpRequest
import http.HttpRequestBuilder
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.suspendCancellableCoroutine
import uk.co.quarator.authtoolkit.Config

internal class RemoteConfigManager(
    private val storage: KeyValueStore,
    private val bbcHttpClient: RequestExecutor,
    private val buildConfigProvider: BuildConfigProvider,
    private val configReporter: ListenerRegistry,
) : ConfigRepository {
    private val gson = Gson()
    private lateinit var _lastKnownConfig: Config
    private val request: HttpRequest<ByteArray>
    /**
     * One shared listener, so every refresh routes the body into handleResponse the same way.
     */
    private val responseCallback = RequestExecutor.SuccessListener<ByteArray> { bbcHttpResponse: HttpResponse<ByteArray> ->
        handleResponse(bbcHttpResponse)
    }

    private val baseUrl: String
        get() = if (buildConfigProvider.isTestBuild()) {
            "https://map-remote-config.test.files.example/auth-toolkit/android/"
        } else {
            "https://map-remote-config.files.example/auth-toolkit/android/"
        }

    private val configUrl: String
        get() = baseUrl + versionPathSegment + "/config.json"

    // Release versions (x.y.z) have their own config folder; any other build reads the TEST one.
    private val versionPathSegment: String
        get() {
            val appVersionName = buildConfigProvider.appVersionName()
            // For example "2.14.0" matches and becomes the folder, while "2.14.0-beta" fails the
            // anchored pattern and falls through to the TEST folder.
            if (appVersionName.matches(Regex("^(\\d+)\\.(\\d+)\\.(\\d+)$"))) {
                return buildConfigProvider.appVersionName()
            }
            return "TEST"
        }

    init {
        // Must run first: _lastKnownConfig is lateinit and is read on the next line, which would
        // throw if it were unassigned.
        loadCachedConfig()

        configReporter.notifyAllowListChanged(_lastKnownConfig.allowList, _lastKnownConfig.fallBackCustomTab)
        // The URL is computed once here, so the request keeps this target even if the version name
        // or build type reported later differs.
        request = HttpRequestBuilder.to(configUrl).build()
    }

    private fun handleResponse(bbcHttpResponse: HttpResponse<ByteArray>) {
        // A null body or unparsable JSON leaves the current config and stored strings untouched.
        bbcHttpResponse.body?.let {
            val configString = String(it)
            val configObject = parseConfig(configString)

            if (configObject != null) {
                val configVersion = buildConfigProvider.appVersionName()
                // Records the app version current at download time, read back through
                // configVersion.
                storage.putString(REMOTE_CONFIG_VERSION_KEY, configVersion)
                storage.putString(REMOTE_CONFIG_KEY, configString)
                _lastKnownConfig = configObject

                configReporter.notifyAllowListChanged(_lastKnownConfig.allowList, _lastKnownConfig.fallBackCustomTab)
            }
        }
    }

    private fun ignoreError(cause: RequestError) {
        // no-op
    }

    override fun refresh() {
        // Failures are ignored, so config keeps returning the last known config.
        bbcHttpClient.enqueue(request, responseCallback, RequestExecutor.ErrorListener { cause: RequestError -> this.ignoreError(cause) })
    }

    override val config: Config
        get() = _lastKnownConfig

    private fun loadCachedConfig() {
        _lastKnownConfig = readCachedConfig() ?: Config()
    }

    private fun readCachedConfig(): Config? = parseConfig(storage.getString(REMOTE_CONFIG_KEY))

    private fun parseConfig(jsonString: String?): Config? {
        jsonString?.let {
            try {
                return gson.fromJson(jsonString, Config::class.java)
            } catch (e: JsonSyntaxException) {
                // Only JsonSyntaxException is caught; the trace is printed and null is returned.
                e.printStackTrace()
            }
        }
        return null
    }

    override suspend fun updateConfig() {
        val response = fetchResponse()
        handleResponse(response)
    }

    /**
     * Bridges the listener API to a coroutine; the error listener resumes with a RuntimeException,
     * so updateConfig throws instead of handling a response.
     */
    private suspend fun fetchResponse(): HttpResponse<ByteArray> = suspendCancellableCoroutine { continuation ->
        val latch = bbcHttpClient.enqueue(request,
            { response: HttpResponse<ByteArray> ->
                continuation.resumeWith(Result.success(response))
            },
            { error: RequestError ->
                continuation.resumeWith(Result.failure(RuntimeException("Config request failed: $error")))
            })

        // Cancelling the coroutine also cancels the enqueued request through the handle that
        // enqueue returned.
        continuation.invokeOnCancellation {
            latch.cancel()
        }
    }

    override val configVersion: String
        get() = storage.getString(REMOTE_CONFIG_VERSION_KEY)

    companion object {
        private const val REMOTE_CONFIG_KEY = "REMOTE_CONFIG"
        private const val REMOTE_CONFIG_VERSION_KEY = "REMOTE_CONFIG_VERSION"
    }
}
