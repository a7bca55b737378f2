/*
 * Holds user profile attributes that Gson decodes, binding each field to a short JSON key via
 * SerializedName. toUserCore copies them positionally into UserCore and turns emailUnverified into
 * a verified flag.
 */
package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * Keep stops shrinking from stripping members that Gson reads by reflection. tokenExpiry and
 * profileCount are primitives, so an absent key yields 0.
 */
@Keep
data class UserAttributes(
    @SerializedName("fi")
    val federatedUserIds: HashMap<String?, HashMap<String?, String?>?>?,
    @SerializedName("ab")
    val ageBracket: String? = null,
    @SerializedName("dn")
    val displayName: String? = null,
    @SerializedName("ep")
    val personalisationEnable: Boolean? = null,
    @SerializedName("ev")
    val emailUnverified: Boolean? = null,
    @SerializedName("pc")
    val hasCommentPermission: Boolean? = null,
    @SerializedName("pa")
    val postcodeArea: String? = null,
    @SerializedName("ps")
    val pseudonym: String? = null,
    @SerializedName("pl")
    val hasLinkToParent: Boolean? = null,
    @SerializedName("sy")
    val analyticsPseudonym: String? = null,
    @SerializedName("tkn-exp")
    val tokenExpiry: Long = 0,
    @SerializedName("cr")
    val credential: String? = null,
    @SerializedName("pr")
    val profileCount: Int = 0,
)
