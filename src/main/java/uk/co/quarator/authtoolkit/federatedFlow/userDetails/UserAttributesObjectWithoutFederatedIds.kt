/*
 * Gson wrapper reading the "userAttributes" JSON key into a UserAttributesWithoutFederatedIds
 * value, which may be null.
 */
package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserAttributesObjectWithoutFederatedIds(
    @SerializedName("userAttributes")
    val userAttributes: UserAttributesWithoutFederatedIds?,
)
