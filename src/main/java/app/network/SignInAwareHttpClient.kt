/*
 * Adapts a RequestExecutor into an HttpClient by passing it through an HttpRequestSender.Builder,
 * optionally after an auth decorator, then forwards each HttpClient call unchanged to the built
 * sender.
 */
package app.network

import app.auth.http.AuthHelper
import app.network4.RequestExecutor
import java.net.URL
import result.LegacyResult

/**
 * Delegates every call to a wrapped client. When sign-in is required, the wrapped
 * client is built from the auth decorator applied to the unauthenticated client.
 */
class SignInAwareHttpClient constructor(
    unauthenticatedBbcHttpClient: RequestExecutor,
    bbcSignInRequired: Boolean,
    bbcHttpClientWrapperFactory: HttpRequestSender.Builder,
    bbcHttpClientAuthDecorator: (RequestExecutor) -> RequestExecutor = {
        OAuthRequestSender(AuthHelper.authorize(unauthenticatedBbcHttpClient))
    }
) : HttpClient {

    // The branch runs once at construction, so the sign-in choice is fixed for this instance's
    // lifetime, and the factory's create is called exactly once either way.
    private val delegate = if (bbcSignInRequired) {
        // By default the decorator wraps the same unauthenticated client through
        // AuthHelper.authorize and OAuthRequestSender; callers may pass another function instead.
        val authenticatedBbcHttpClient = bbcHttpClientAuthDecorator.invoke(unauthenticatedBbcHttpClient)

        bbcHttpClientWrapperFactory.create(authenticatedBbcHttpClient)
    } else {
        bbcHttpClientWrapperFactory.create(unauthenticatedBbcHttpClient)
    }

    override fun fetchBytes(url: URL, result: (LegacyResult<ByteArray>) -> Unit) {
        delegate.fetchBytes(url, result)
    }

    override fun postJson(
        url: URL,
        jsonString: String,
        result: (LegacyResult<String>, Map<String, String>) -> Unit,
        headers: Map<String, String>?
    ) {
        delegate.postJson(url, jsonString, result, headers)
    }

    override fun fetchEmpty(
        url: URL,
        result: (LegacyResult<Unit>, Map<String, String>) -> Unit,
        headers: Map<String, String>?
    ) {
        delegate.fetchEmpty(url, result, headers)
    }

    // Overrides inherit the defaults declared in HttpClient, so a caller omitting parameters or
    // headers passes null for them.
    override fun getString(
        url: URL,
        result: (LegacyResult<String>, Map<String, String>) -> Unit,
        parameters: Map<String, String>?,
        headers: Map<String, String>?
    ) {
        delegate.getString(url, result, parameters, headers)
    }
}
