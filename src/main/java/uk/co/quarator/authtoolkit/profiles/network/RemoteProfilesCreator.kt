/*
 * Creates a profile by POSTing the display name and date of birth as JSON to the base URL, with a
 * language query and the admin access token as a cookie. The request is queued on the executor;
 * success bodies are parsed for an ID, error bodies for field messages, and the outcome goes to
 * the ProfileErrorListener. Errors while building the request are reported synchronously from
 * createProfile, while response handling runs in the executor's callbacks.
 */
package uk.co.quarator.authtoolkit.profiles.network

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonParseException
import cookies.CookieClearer
import app.network4.HttpResponse
import app.network4.RequestError
import app.network4.RequestExecutor
import com.google.gson.annotations.SerializedName
import app.profiles.ProfileErrorListener
import org.json.JSONException
import org.json.JSONObject
import auth.signout.DateOfBirth
import http.HttpRequest
import http.HttpRequestBuilder
import profile.storage.AuthStore
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import java.util.Locale

class RemoteProfilesCreator(
    private val createProfileListener: ProfileErrorListener,
    private val httpClient: RequestExecutor,
    private val cookieClearer: CookieClearer,
    private val baseUrl: String,
    simpleStore: SimpleStore,
) {
    /**
     * Wraps the injected SimpleStore so the saved admin access token is read each time a request
     * is built.
     */
    private val store = AuthStore(simpleStore)

    /**
     * Returns once the request is queued; the result arrives later through the listener.
     */
    fun createProfile(
        displayName: String,
        dob: DateOfBirth,
    ) {
        try {
            val request = buildCreateRequest(displayName, dob)
            // The first lambda handles a successful response and the second a request error; both
            // run when the executor delivers them, outside this try.
            httpClient.enqueue(
                request,
                { response -> handleCreateResponse(response) },
                { error ->
                    retryOrReportError(error)
                },
            )
        } catch (e: Exception) {
            // Any exception from building or enqueuing, such as the IllegalStateException for a
            // missing token, is reported as ProfileSuccessNotice with its message, or an empty
            // string when the message is null.
            createProfileListener.onError(
                CreateProfileResult.ProfileSuccessNotice(e.message ?: ""),
            )
        }
    }

    /**
     * Cookies are cleared before the error body is read; if reading throws JsonParseException, that is reported
     * as a MissingProfileIdError.
     */
    private fun retryOrReportError(httpClientError: RequestError) {
        try {
            cookieClearer.clearCookies()
            reportHttpError(httpClientError)
        } catch (n: JsonParseException) {
            createProfileListener.onError(
                CreateProfileResult.MissingProfileIdError(n.message ?: ""),
            )
        } catch (n: NullPointerException) {
            // A NullPointerException from clearing cookies or reading the error reply becomes a
            // GeneralError with no message; other exception types are not caught here.
            createProfileListener.onError(
                CreateProfileResult.GeneralError(null),
            )
        }
    }

    /**
     * Parses a success body; a null or empty ID is reported as MissingProfileIdError, otherwise
     * the ID goes to onProfileFailed.
     */
    private fun handleCreateResponse(response: HttpResponse<ByteArray>) {
        try {
            val createProfileResponseDto = parseCreateResponse(response)
            if (createProfileResponseDto.profileId.isNullOrEmpty()) {
                createProfileListener.onError(
                    CreateProfileResult.MissingProfileIdError("missing value for profile ID"),
                )
            } else {
                // The elvis fallback cannot apply here, because the null and empty case was
                // handled above.
                val profileId =
                    createProfileResponseDto.profileId ?: ""
                createProfileListener.onProfileFailed(
                    profileId,
                )
            }
        } catch (n: JsonParseException) {
            // Malformed JSON in the success body is reported as MissingProfileIdError with Gson's
            // message.
            createProfileListener.onError(
                CreateProfileResult.MissingProfileIdError(n.message ?: ""),
            )
        }
    }

    @Throws(JSONException::class)
    private fun buildCreateRequest(
        displayName: String,
        dob: DateOfBirth,
    ): HttpRequest<ByteArray> {
        // A missing token makes checkNotNull throw IllegalStateException with the message Access
        // token not set, which createProfile reports before anything is queued.
        val accessToken = store.adminAccessToken.getOrNull()
        checkNotNull(accessToken) { throw IllegalStateException("Access token not set") }
        // Day, month and year are sent as strings, e.g. an integer day of 7 becomes "7".
        val requestBody =
            JSONObject().apply {
                put(
                    "displayName",
                    displayName,
                )
                put(
                    "dateOfBirthDay",
                    dob.dateOfBirthDay.toString(),
                )
                put(
                    "dateOfBirthMonth",
                    dob.dateOfBirthMonth.toString(),
                )
                put(
                    "dateOfBirthYear",
                    dob.dateOfBirthYear.toString(),
                )
            }
        // The token travels in the ckns_atkn cookie, and the body is the JSON object serialized to
        // a string.
        return HttpRequestBuilder
            .forUrl(appendLanguage(baseUrl))
            .header(
                "Cookie",
                "ckns_atkn=" + accessToken.tokenValue,
            ).header("Content-Type", "application/json")
            .method("POST")
            .body(requestBody.toString())
            .build()
    }

    private fun reportHttpError(httpClientError: RequestError) {
        val errorDto = parseErrorResponse(httpClientError.response)
        val displayNameError = errorDto.errors?.displayName
        val dobError = errorDto.errors?.dateOfBirth
        // Only one message is reported, in priority order: errors holding both displayName and
        // dateOfBirth give DisplayNameError; with neither, GeneralError carries errors.general,
        // which may be null.
        when {
            displayNameError != null -> {
                createProfileListener.onError(
                    CreateProfileResult.DisplayNameError(displayNameError),
                )
            }
            dobError != null -> {
                createProfileListener.onError(
                    CreateProfileResult.DateOfBirthError(dobError),
                )
            }
            else -> {
                createProfileListener.onError(
                    CreateProfileResult.GeneralError(errorDto.errors?.general),
                )
            }
        }
    }

    /**
     * Decodes the body as UTF-8 and maps it with a new Gson on each call; malformed JSON throws
     * JsonParseException, and an empty body makes fromJson return null so the non-null declaration
     * throws NullPointerException, both handled by retryOrReportError.
     */
    private fun parseErrorResponse(response: HttpResponse<*>): CreateProfileResponseErrorDto {
        val reader = Gson()
        val responseAsString = String(response.body, Charsets.UTF_8)
        val responseData: CreateProfileResponseErrorDto =
            reader.fromJson(
                responseAsString,
                CreateProfileResponseErrorDto::class.java,
            )
        return responseData
    }

    /**
     * Same decoding as parseErrorResponse, but into the success model.
     */
    private fun parseCreateResponse(response: HttpResponse<ByteArray>): CreateProfileResponseDto {
        val reader = Gson()
        val responseAsString = String(response.body, Charsets.UTF_8)
        val responseData: CreateProfileResponseDto =
            reader.fromJson(
                responseAsString,
                CreateProfileResponseDto::class.java,
            )
        return responseData
    }

    /**
     * Adds the default locale as the only query parameter, e.g. base/profile with locale en-GB
     * becomes base/profile?lang=en-GB.
     */
    private fun appendLanguage(url: String) = "$url?lang=${Locale.getDefault().toLanguageTag()}"

    /**
     * Reads only the id key of a success reply; Keep preserves the field name that Gson maps by
     * reflection.
     */
    @Keep
    private data class CreateProfileResponseDto(
        @SerializedName("id")
        val profileId: String?,
    )

    /**
     * A reply without an errors object leaves errors null, which leads to GeneralError(null).
     */
    @Keep
    private data class CreateProfileResponseErrorDto(
        @SerializedName("errors")
        val errors: CreateProfileResponseError?,
    )

    /**
     * Unlike the other DTOs here, these fields carry no SerializedName annotations.
     */
    @Keep
    class CreateProfileResponseError(
        val displayName: String?,
        val general: String?,
        val dateOfBirth: String?,
    )
}
