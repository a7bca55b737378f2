/*
 * Fetches the admin's profiles with a GET whose cookie and URL depend on TokenExpiryChecker, after
 * clearing cookies. The executor's success callback parses the body into a ProfileList headed by
 * the admin profile, plus switch and create permissions; transport errors are converted by
 * toLoadResult. Failures before queuing, including missing tokens, are reported synchronously and
 * return a handle whose cancel does nothing.
 */
package uk.co.quarator.authtoolkit.profiles.network

import cookies.CookieClearer
import app.auth.http.TokenExpiryChecker
import app.network4.HttpResponse
import app.network4.RequestExecutor
import app.network4.RequestTask
import auth.signout.ProfileList
import auth.signout.ProfilesAndPermissions
import http.HttpRequest
import http.HttpRequestBuilder
import profile.storage.AuthStore
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore

class RemoteProfilesFetcher(
    private val httpClient: RequestExecutor,
    private val baseUrl: String,
    simpleStore: SimpleStore,
    private val clientId: String,
    private val cookieClearer: CookieClearer,
) : ProfilesFetcher {
    /**
     * Source of the stored admin access and refresh tokens, read for each request.
     */
    private val store = AuthStore(simpleStore)

    override fun fetchProfiles(
        profilesFetchListener: ProfilesFetchListener,
    ): FetchHandle =
        try {
            cookieClearer.clearCookies()
            val request = buildFetchRequest()
            // Keeping the task lets the returned handle cancel this queued request.
            val task: RequestTask =
                httpClient.enqueue(
                    request,
                    { response ->
                        handleFetchResponse(response, profilesFetchListener)
                    },
                    { error ->
                        profilesFetchListener.onFetchFailed(toLoadResult(error))
                    },
                )
            object : FetchHandle {
                override fun cancel() {
                    task.cancel()
                }
            }
        } catch (e: Exception) {
            // Wraps exceptions from clearing cookies, building or enqueuing, e.g. a missing
            // refresh token's IllegalStateException; the listener is called before this method
            // returns.
            profilesFetchListener.onFetchFailed(ProfilesFetchException.RequestFailure(e))
            object : FetchHandle {
                override fun cancel() {}
            }
        }

    interface ProfilesFetchListener {
        fun onProfilesFetched(profilesAndPermissions: ProfilesAndPermissions)

        fun onFetchFailed(e: ProfilesFetchException)
    }

    interface FetchHandle {
        fun cancel()
    }

    private fun buildFetchRequest(): HttpRequest<ByteArray> {
        val accessToken = store.adminAccessToken.getOrNull()
        // Both tokens are required whichever branch is taken below; checkNotNull throws
        // IllegalStateException with the given message.
        checkNotNull(accessToken) { "Access token not set" }
        val refreshToken = store.refreshToken.getOrNull()
        checkNotNull(refreshToken) { "Refresh token not set" }
        // When needsRefresh is true the access token cookie is sent to the bare base URL;
        // otherwise the refresh token cookie is sent with realm and clientId query parameters.
        val builder =
            if (TokenExpiryChecker.needsRefresh(accessToken)) {
                HttpRequestBuilder
                    .forUrl(baseUrl)
                    .header(
                        "Cookie",
                        "ckns_atkn=" + accessToken.tokenValue,
                    )
            } else {
                HttpRequestBuilder
                    .forUrl(
                        "$baseUrl?" +
                            "realm=NMARealm&" +
                            "clientId=$clientId",
                    ).header(
                        "Cookie",
                        "ckns_rtkn=" + refreshToken.tokenValue,
                    )
            }
        return builder
            .header("Accept", "application/json")
            .method("GET")
            .build()
    }

    private fun handleFetchResponse(
        response: HttpResponse<ByteArray>,
        profilesFetchListener: ProfilesFetchListener,
    ) {
        try {
            val responseData = parseResponse(response)
            // A missing profileAdmin or profiles key throws IllegalStateException, reported below
            // as ParseFailure.
            val profileAdmin = checkNotNull(responseData.profileAdmin).toAdminProfile()
            val profileList = toProfiles(checkNotNull(responseData.profiles))
            // The admin always comes first, e.g. two fetched profiles give a list of three.
            val allProfiles =
                ProfileList(
                    listOf(profileAdmin) + profileList,
                )
            // A missing permissions object or a missing flag defaults to allowed.
            val switchPermission = responseData.permissions?.switch ?: true
            val createPermission = responseData.permissions?.create ?: true
            profilesFetchListener.onProfilesFetched(
                ProfilesAndPermissions(
                    allProfiles,
                    switchPermission,
                    createPermission,
                ),
            )
        } catch (e: Exception) {
            // Any exception in this block, including one thrown by the listener's
            // onProfilesFetched, ends up as ParseFailure.
            e.printStackTrace()
            profilesFetchListener.onFetchFailed(ProfilesFetchException.ParseFailure(e))
        }
    }
}
