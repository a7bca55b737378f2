package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import androidx.annotation.Keep
import ct.c_2
import java.util.HashMap

/**
 * Every property except federatedUserIds has a default: tokenExpiry and profileCount fall back to
 * 0, and the rest fall back to null.
 */
@Keep
data class UserAttributes(
    @c_2("fi")
    val federatedUserIds: HashMap<String?, HashMap<String?, String?>?>?,
    @c_2("ab")
    val ageBracket: String? = null,
    @c_2("dn")
    val displayName: String? = null,
    @c_2("ep")
    val personalisationEnable: Boolean? = null,
    @c_2("ev")
    val emailUnverified: Boolean? = null,
    @c_2("pc")
    val hasCommentPermission: Boolean? = null,
    @c_2("pa")
    val postcodeArea: String? = null,
    @c_2("ps")
    val pseudonym: String? = null,
    @c_2("pl")
    val hasLinkToParent: Boolean? = null,
    @c_2("sy")
    val analyticsPseudonym: String? = null,
    @c_2("tkn-exp")
    val tokenExpiry: Long = 0,
    @c_2("cr")
    val credential: String? = null,
    @c_2("pr")
    val profileCount: Int = 0,
)
