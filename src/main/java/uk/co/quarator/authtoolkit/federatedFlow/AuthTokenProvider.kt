/*
 * Gets an auth code, signs in with a username and password, exchanges an authorisation code for
 * tokens and refreshes tokens against endpoints read from the config repository, all through the
 * shared request executor. Each public method builds its request with a private builder, enqueues
 * it, and parses the UTF-8 JSON body in the success callback. The callback-style methods report
 * through onSuccess or onFailure, while the suspend methods resume a continuation once with a
 * Result. Token responses go through storeTokens, which stamps expiries from the injected clock,
 * resolves user details and saves everything through an AuthTokensStorage. No state is kept
 * between calls beyond the injected collaborators.
 */
package uk.co.quarator.authtoolkit.federatedFlow

import app.auth.http.Clock
import app.auth.session.StorageException
import app.signin.AuthenticationTokens
import app.signin.RefreshTimestamp
import app.token.AccessToken
import app.token.IdToken
import app.token.RefreshToken
import app.network4.RequestExecutor
import auth.signout.ActiveProfileId
import auth.storage.AuthTokensStorage
import auth.storage.SimpleStoreAuthStorage
import brimeno.BrimenoConfigRepository
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException
import http.HttpRequest
import http.HttpRequestBuilder
import analytics.AnalyticsPseudonym
import uk.co.quarator.authtoolkit.domain.AuthResponse
import java.net.URLEncoder
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.text.Charsets
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.json.JSONException
import org.json.JSONObject

/**
 * The clientId given to the constructor is the one used in the token and refresh URLs, while
 * requestAuthCode uses the clientId passed to that call.
 */
class AuthTokenProvider(
    private val httpClient: RequestExecutor,
    private val brimenoConfigRepo: BrimenoConfigRepository,
    private val store: SimpleStore,
    private val clientId: String,
    private val userDetailsExtractor: UserDetailsExtractor,
    private val clock: Clock
): TokenProvider {

    /**
     * Lifetime added to the refresh timestamp for the access and id tokens; a clock reading of
     * 1,000,000 ms gives an expiry of 1,000,000 + 7,200,000 = 8,200,000 ms.
     */
    private val twoHoursInMillis = 2.toDuration(DurationUnit.HOURS).inWholeMilliseconds

    /**
     * Builds a form POST to the authorize URL that trades the access token held in the store under
     * "ACCESS_TOKEN" for a code, with each value joined into the body as given.
     */
    private fun createAuthCodeHttpRequest(clientId:String, redirectUri:String): HttpRequest<ByteArray> {
        val accessToken = store.retrieveObjectForClass("ACCESS_TOKEN", AccessToken::class.java)
        val accessTokenToStr = accessToken?.tokenValue.toString()
        val authCodeEndpointUrl = brimenoConfigRepo.getAuthorizeUrl()
        val authCodeReqRequestBody = "client_id=$clientId&" +
                   "grant_type=urn:ietf:params:oauth:grant-type:token-exchange&" +
                   "requested_token_type=code&" +
                   "redirect_uri=$redirectUri&" +
                   "subject_token=$accessTokenToStr&" +
                   "subject_token_type=urn:ietf:params:oauth:token-type:access_token"
        return HttpRequestBuilder.to(authCodeEndpointUrl)
            .withMethod("POST")
            .header("Content-Type", "application/x-www-form-urlencoded")
            .body(authCodeReqRequestBody)
            .build()
    }

    /**
     * The result is read from the access_token field of the response; a non-JSON body or a body
     * without that field calls onFailure, and so does a transport error.
     */
    override fun requestAuthCode(clientId:String, redirectUri: String, onSuccess: (authCode: String) -> Unit, onFailure: () -> Unit) {
        val request = createAuthCodeHttpRequest(clientId = clientId, redirectUri = redirectUri)

        httpClient.enqueue(
            request,
            { response ->
                try {
                    val authCode =
                        parseAuthCodeJSONResponse(
                            String(
                                response.body,
                                Charsets.UTF_8
                            )
                        )
                    onSuccess(authCode)
                } catch (e: JSONException) {
                    onFailure()
                }
            },
            { onFailure() }
        )
    }

    /**
     * The code and its verifier go in a JSON body, while client id, realm, the optional marketing
     * opt-in and scope go in the query string.
     */
    private fun createTokenExchangeHTTPRequest(
        authResponse: AuthResponse,
        codeVerifier: String,
        scope: String
    ): HttpRequest<ByteArray> {
        val payload = JSONObject()
        payload.put("code", authResponse.code)
        payload.put("code_verifier", codeVerifier)

        val tokenEndpoint = brimenoConfigRepo.getTokenUrl()
        var tokenUrl = "$tokenEndpoint?clientId=$clientId&realm=NMARealm"
        // Opt-in is appended only when it is non-null, so true gives
        // "...&marketingOptIn=true&scope=..." and null leaves it out entirely.
        authResponse.marketingOptIn?.let {
            tokenUrl += "&marketingOptIn=${it}"
        }
        tokenUrl += "&scope=$scope"

        val headers = mapOf(
            "Content-Type" to "application/json",
            "x-app-name" to "authtoolkit-android",
            "x-app-version" to "25.0.1"
        )
        return HttpRequestBuilder.to(tokenUrl)
            .withMethod("POST")
            .headers(headers)
            .body(payload.toString())
            .build()
    }

    /**
     * Resumes the continuation exactly once: with the code field on success, with a JSONException
     * when the body has no code, or with a generic Exception when the request itself fails.
     */
    override suspend fun authorise(username: String, password: String, url: String): Result<String> =
        suspendCoroutine { continuation ->
            val request = nativeSignInRequest(username, password, url)

            httpClient.enqueue(
                request,
                { response ->
                    val responseString = String(response.body, Charsets.UTF_8)
                    try {
                        val code = parseNativeSignInJSONResponse(responseString, "code")
                        continuation.resume(Result.success(code))
                    } catch (e: JSONException) {
                        // When the body has no "code", its "message" field becomes the failure
                        // text; without one it has no text.
                        val message = runCatching { parseNativeSignInJSONResponse(responseString, "message") }.getOrNull()
                        continuation.resumeWith(Result.failure(JSONException(message)))
                    }
                },
                {
                    continuation.resumeWith(Result.failure(Exception("Uh oh, sorry, something went wrong")))
                }
            )
        }

    /**
     * Callback form of the token exchange, saving into a SimpleStoreAuthStorage wrapped around the
     * injected store.
     */
    override fun exchange(
        authResponse: AuthResponse,
        codeVerifier: String,
        scope: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        val request = createTokenExchangeHTTPRequest(authResponse, codeVerifier, scope)
        httpClient.enqueue(
            request,
            { response ->
                try {
                    val responseString = String(response.body, Charsets.UTF_8)
                    val tokens = parseAuthTokenJSONResponse(responseString)
                    // When this yields no user details, storeTokens falls back to extracting them
                    // from the id token.
                    val user = ResponseUserDetailExtractor.extractFromResponse(responseString)
                    // storeTokens reports save problems through its callback rather than by
                    // throwing, so this flag is what stops onSuccess after onFailure has already
                    // run.
                    var saveFailed = false
                    storeTokens(tokens, user, SimpleStoreAuthStorage(store), { saveFailed = true; onFailure() })
                    if (!saveFailed) onSuccess()
                } catch (e: JSONException) {
                    onFailure()
                }
            },
            { onFailure() }
        )
    }

    /**
     * Suspend form of the exchange; the Boolean tells the caller whether to send time to consent,
     * based on the stored user core's age bracket.
     */
    override suspend fun exchange(
        authResponse: AuthResponse,
        codeVerifier: String,
        scope: String
    ): Result<Boolean> {

        return suspendCoroutine { continuation ->
            val request = createTokenExchangeHTTPRequest(authResponse, codeVerifier, scope)
            httpClient.enqueue(
                request,
                { response ->
                    try {
                        val responseString = String(response.body, Charsets.UTF_8)
                        val tokens = parseAuthTokenJSONResponse(responseString)
                        val user = ResponseUserDetailExtractor.extractFromResponse(responseString)
                        // The failure callback only records the failure, so a missing user core still
                        // resumes with success, and the null result makes the flag false.
                        var saveFailed = false
                        val storedTokens = storeTokens(tokens, user, SimpleStoreAuthStorage(store), { saveFailed = true })
                        val ageBracket = storedTokens?.userCore?.ageBracket
                        // True only for a non-empty bracket other than "u13"; a null or empty
                        // bracket gives false, and so does "u13".
                        val shouldSendTimeToConsent = ageBracket != "u13" && !ageBracket.isNullOrEmpty()
                        // A storage exception sets the flag while storedTokens is still returned,
                        // so only that case resumes with failure.
                        if (saveFailed && storedTokens != null) {
                            continuation.resume(Result.failure(Exception()))
                        } else {
                            continuation.resume(Result.success(shouldSendTimeToConsent))
                        }
                    } catch (e: JSONException) {
                        continuation.resume(Result.failure(Exception()))
                    }
                },
                { continuation.resume(Result.failure(Exception())) }
            )
        }
    }


    /**
     * Throws JSONException when the body is not a JSON object or lacks the key, which callers use
     * to pick the failure path.
     */
    private fun parseNativeSignInJSONResponse(body: String, stringResource: String): String =
        JSONObject(body).getString(stringResource)

    /**
     * All three fields are required; a missing one throws JSONException, so no tokens are stored.
     */
    private fun parseAuthTokenJSONResponse(jsonBody: String): FederatedAuthTokens {

        val userProfileJSON = JSONObject(jsonBody)
        val accessToken = userProfileJSON.getString("access_token")
        val idToken = userProfileJSON.getString("id_token")
        val refreshToken = userProfileJSON.getString("refresh_token")

        return FederatedAuthTokens(accessToken, idToken, refreshToken)
    }

    /**
     * Saves into the storage the caller passes in rather than into the injected store.
     */
    override fun refresh(
        authenticationTokensStorage: AuthTokensStorage,
        refreshToken: RefreshToken,
        accessToken: AccessToken?,
        onSuccess: () -> Unit,
        onFailure: (errorCode: Int, errorDescription: String) -> Unit,
        activeProfileId: ActiveProfileId?,
        scope: String
    ) {

        val request = createTokenRefreshHTTPRequest(refreshToken, accessToken, activeProfileId, scope)

        httpClient.enqueue(
            request,
            { response ->
                try {
                    val responseString = String(response.body, Charsets.UTF_8)
                    // Refresh responses nest the tokens, unlike exchange responses, so a different
                    // parser is used here.
                    val tokens = parseAuthTokenJSONResponseForRefresh(responseString)
                    val user = ResponseUserDetailExtractor.extractFromResponse(responseString)
                    var saveFailed = false
                    storeTokens(tokens, user, authenticationTokensStorage) { saveFailed = true; onFailure(1000, "failed") }
                    if (!saveFailed) onSuccess()
                } catch (e: JSONException) {
                    onFailure(1000, "failed")
                }
            },
            {
                // An error that carries an HTTP response reports its status code and body text;
                // otherwise the failure uses code 1000 with "failed", the same pair used for parse
                // and save failures.
                if (it.response != null) {
                    onFailure(it.response.statusCode, String(it.response.body, Charsets.UTF_8))
                } else {
                    onFailure(1000, "failed")
                }
            }
        )
    }

    /**
     * Refresh is a GET with no body, and the tokens travel as cookies rather than as parameters.
     */
    private fun createTokenRefreshHTTPRequest(
        refreshToken: RefreshToken,
        accessToken: AccessToken?,
        activeProfileId: ActiveProfileId?,
        scope: String
    ): HttpRequest<ByteArray> {
        val refreshCookie = "ckns_rtkn=${refreshToken.tokenValue}"
        val accessCookie = "ckns_atkn=${accessToken?.tokenValue}"
        // The access token cookie, when present, goes before the refresh token cookie
        val cookie = if (accessToken != null) "$accessCookie; $refreshCookie" else refreshCookie
        val headers = mapOf(
            "Cookie" to cookie,
            "Accept" to "application/json",
            "x-app-name" to "authtoolkit-android",
            "x-app-version" to "25.0.1"
        )

        val tokenEndpoint = brimenoConfigRepo.getRefreshUrl()
        var tokenUrl = "$tokenEndpoint?clientId=$clientId&realm=NMARealm"
        // profileId is added only when an active profile is set; profile p1 with scope s gives
        // "...&realm=NMARealm&profileId=p1&scope=s".
        if (activeProfileId != null) {
            tokenUrl += "&profileId=${activeProfileId.value}"
        }
        tokenUrl += "&scope=$scope"
        return HttpRequestBuilder.to(tokenUrl)
            .withMethod("GET")
            .headers(headers)
            .build()
    }

    /**
     * Re-serialises the nested tokens object so the exchange parser can read it; a missing tokens
     * object throws JSONException before that parser runs.
     */
    private fun parseAuthTokenJSONResponseForRefresh(jsonBody: String): FederatedAuthTokens {
        val tokens = JSONObject(jsonBody).getJSONObject("tokens").toString()
        return parseAuthTokenJSONResponse(tokens)
    }

    private fun parseAuthCodeJSONResponse(body: String): String =
        JSONObject(body).getString("access_token")

    /**
     * Username and password are URL-encoded as UTF-8, so "a&b" becomes "a%26b" and cannot split
     * the form fields.
     */
    private fun nativeSignInRequest(username: String, password: String, authorizeURL: String): HttpRequest<ByteArray> {
        val headers = mapOf(
            "Accept" to "application/json",
            "Content-Type" to "application/x-www-form-urlencoded"
        )
        val body = "username=${URLEncoder.encode(username, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}"
        return HttpRequestBuilder.to(authorizeURL)
            .withMethod("POST")
            .headers(headers)
            .body(body)
            .build()
    }

    /**
     * Builds AuthenticationTokens and saves them. It returns null without saving, after calling
     * onFailure, when no user core is found. It still returns the tokens when saving fails,
     * because the save step only reports through onFailure.
     */
    private fun storeTokens(
        tokens: FederatedAuthTokens,
        userDetailsFromResponse: UserDetails?,
        authenticationTokensStorage: AuthTokensStorage,
        onFailure: () -> Unit
    ): AuthenticationTokens? {
        // A single clock read gives both the refresh timestamp and the expiry, so the two always
        // differ by exactly two hours.
        val refreshTimestampMs1 = RefreshTimestamp(clock.currentTimeMillis())
        val expirationDate = refreshTimestampMs1.timestamp + twoHoursInMillis
        val accessToken = AccessToken(tokens.accessToken, expirationDate)
        val idToken = IdToken(tokens.idToken, expirationDate)
        // Only the access and id tokens get an expiry; the refresh token is built from its value
        // alone.
        val refreshToken = RefreshToken(tokens.refreshToken)
        // Details parsed from the response take priority, and the id token is decoded only when
        // they are null.
        val userDetails = userDetailsFromResponse ?: userDetailsExtractor.extract(idToken.tokenValue)
        if (userDetails?.userCore == null) {
            onFailure()
            return null
        }
        // The pseudonym is only kept when the user core allows it
        val analyticsPseudonym =
            if (userDetails.userCore.isEnablePersonalisation && userDetails.analyticsPseudonym != null) {
                AnalyticsPseudonym(userDetails.analyticsPseudonym)
            } else {
                AnalyticsPseudonym(null)
            }
        val authTokens = AuthenticationTokens(
            accessToken,
            idToken,
            refreshToken,
            refreshTimestampMs1,
            userDetails.userCore,
            analyticsPseudonym
        )
        // Calls the overload that takes the storage first, which saves the tokens and maps storage
        // exceptions to onFailure.
        storeTokens(authenticationTokensStorage, authTokens, onFailure)

        return authTokens
    }

    private fun storeTokens(
        authenticationTokensStorage: AuthTokensStorage,
        authTokens: AuthenticationTokens,
        onFailure: () -> Unit
    ) {
        // saveTokens returns a Result, and getOrThrow rethrows its failure so that the catch
        // clauses below can see it.
        try {
            // A StorageException or the store's SimpleStoreException becomes onFailure; any other
            // exception from saving propagates to the caller.
            authenticationTokensStorage.saveTokens(authTokens).getOrThrow()
        } catch (e: StorageException) {
            onFailure()
        } catch (e: SimpleStoreException) {
            onFailure()
        }
    }
}
