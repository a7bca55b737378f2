/*
 * Gson shape of the JSON stored in the refreshToken column. Optional fields are nullable and get
 * defaults when AutoSignInUserDataParser maps them.
 */
package app.profile

import app.auth.http.PromptResponse
import com.google.gson.annotations.SerializedName

data class AutoSignInUserDataDTO(
    @SerializedName("token") val token: String,
    @SerializedName("tokenStoredTimestamp") val tokenStoredTimestamp: Long?,
    @SerializedName("userPseudonym") val userPseudonym: String?,
    @SerializedName("autoSignInOption") val autoSignInOption: PromptResponse?,
    @SerializedName("globalSignOutCalled") val globalSignOutCalled: Boolean?,
)
