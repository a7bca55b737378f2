/*
 * Holds a user's attribute set as decoded by Gson from JSON whose keys are short codes, bound by
 * @SerializedName on each backing field. Attributes missing from the JSON stay null, while
 * tokenExpiry and profileCount fall back to 0.
 */
package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserAttributesWithoutFederatedIds(
    @field:SerializedName("ab") val ageBracket: String? = null,
    @field:SerializedName("dn") val displayName: String? = null,
    @field:SerializedName("ep") val personalisationEnable: Boolean? = null,
    @field:SerializedName("ev") val emailUnverified: Boolean? = null,
    @field:SerializedName("pc") val hasCommentPermission: Boolean? = null,
    @field:SerializedName("pa") val postcodeArea: String? = null,
    @field:SerializedName("ps") val pseudonym: String? = null,
    @field:SerializedName("pl") val hasLinkToParent: Boolean? = null,
    @field:SerializedName("sy") val analyticsPseudonym: String? = null,
    @field:SerializedName("tkn-exp") val tokenExpiry: Long = 0,
    @field:SerializedName("cr") val credential: String? = null,
    @field:SerializedName("pr") val profileCount: Int = 0
)
