/*
 * Gson wrapper for the object under the JSON key "userAttributes"; the value is null when absent.
 */
package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserAttributesObject(
    @SerializedName("userAttributes")
    val userAttributes: UserAttributes?,
)
