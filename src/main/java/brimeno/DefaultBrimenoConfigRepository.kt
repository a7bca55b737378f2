/*
 * Construction parses the stored copy synchronously, then enqueues a fetch whose success callback
 * swaps in the new document and persists its body. Each getter reads the current document and
 * turns absent sections or fields into empty strings, so callers never see null.
 */
package brimeno

import app.auth.session.AuthConfig
import app.network4.HttpResponse
import app.network4.RequestError
import app.network4.RequestExecutor
import com.google.gson.Gson
import com.google.gson.JsonParseException
import http.HttpRequestBuilder

/**
 * Reads the sign-in service's config document (flagpole status and endpoints) from
 * authConfig.brimenoConfigUrl. The stored copy is loaded at construction and a fresh one is
 * fetched at once; a failed fetch or a body that does not parse keeps what was there.
 */
class DefaultBrimenoConfigRepository(
    private val store: BrimenoConfigStore,
    private val bbcHttpClient: RequestExecutor,
    private val authConfig: AuthConfig,
) : BrimenoConfigRepository {
    /**
     * Declared before document on purpose: field initializers run in order, and document's
     * initializer calls parse, which needs gson already set.
     */
    private val gson = Gson()

    /**
     * Volatile so a document swapped in by the response callback is seen by getters on other
     * threads; each swap replaces the whole object.
     */
    @Volatile
    private var document: BrimenoConfigDocument = parse(store.read()) ?: BrimenoConfigDocument()

    init {
        // Runs after document is assigned, so until a response arrives the getters answer from the
        // stored copy or an empty document.
        refresh()
    }

    override fun refresh() {
        val request = HttpRequestBuilder.to(authConfig.brimenoConfigUrl).build()
        // The error listener does nothing, so a failed request leaves document unchanged and
        // callers are not told.
        bbcHttpClient.enqueue(
            request,
            RequestExecutor.SuccessListener { response: HttpResponse<ByteArray> -> handleResponse(response) },
            RequestExecutor.ErrorListener { _: RequestError -> },
        )
    }

    private fun handleResponse(response: HttpResponse<ByteArray>) {
        // A missing body is ignored; Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        val body = response.body?.let { String(it) } ?: return
        val fetched = parse(body) ?: return
        // The store is written only after the body parses, so a malformed body is never persisted
        // for the next start.
        document = fetched
        store.write(body)
    }

    private fun parse(json: String?): BrimenoConfigDocument? {
        // Null or empty input gives null, letting the constructor fall back to an empty document.
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, BrimenoConfigDocument::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }

    /**
     * Sign-in is open (0) unless the service reports its flagpole RED (1).
     */
    override fun flagpoleStatus(): Int = if (document.status.equals(RED, ignoreCase = true)) 1 else 0

    /**
     * With no federated section, all four endpoints come back as empty strings.
     */
    override fun getFederatedConfig(): BrimenoFederatedEndpoints = document.federated.let {
        BrimenoFederatedEndpoints(
            it?.signInEndpoint.orEmpty(),
            it?.registerEndpoint.orEmpty(),
            it?.callbackEndpoint.orEmpty(),
            it?.authoriseEndpoint.orEmpty(),
        )
    }

    override fun getProfilesConfig(): BrimenoProfilesEndpoints = document.profiles.let {
        BrimenoProfilesEndpoints(it?.profilesListUrl.orEmpty(), it?.profilesCreateUrl.orEmpty())
    }

    override fun getEndpoints(): BrimenoEndpoints = document.endpoints.let {
        BrimenoEndpoints(it?.settingsUrl.orEmpty(), it?.accessTokenUrl.orEmpty())
    }

    /**
     * These flat getters also return "" when the field is absent from the served document.
     */
    override fun getSignOutUrl(): String = document.signOutUrl.orEmpty()

    override fun getAuthorizeUrl(): String = document.authorizeUrl.orEmpty()

    override fun getTokenUrl(): String = document.tokenUrl.orEmpty()

    override fun getRefreshUrl(): String = document.refreshUrl.orEmpty()

    /**
     * The document as served; Gson leaves absent fields null.
     */
    private class BrimenoConfigDocument(
        val status: String? = null,
        val federated: FederatedDocument? = null,
        val profiles: ProfilesDocument? = null,
        val endpoints: EndpointsDocument? = null,
        val signOutUrl: String? = null,
        val authorizeUrl: String? = null,
        val tokenUrl: String? = null,
        val refreshUrl: String? = null,
    )

    private class FederatedDocument(
        val signInEndpoint: String?,
        val registerEndpoint: String?,
        val callbackEndpoint: String?,
        val authoriseEndpoint: String?,
    )

    private class ProfilesDocument(val profilesListUrl: String?, val profilesCreateUrl: String?)

    private class EndpointsDocument(val settingsUrl: String?, val accessTokenUrl: String?)

    companion object {
        // Compared ignoring case, so "red" or "Red" also make flagpoleStatus return 1.
        private const val RED = "RED"
    }
}
