package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import androidx.annotation.Keep
import ct.c_2

@Keep
data class UserAttributesWithoutFederatedIds(
    @field:c_2("ab") val ageBracket: String? = null,
    @field:c_2("dn") val displayName: String? = null,
    @field:c_2("ep") val personalisationEnable: Boolean? = null,
    @field:c_2("ev") val emailUnverified: Boolean? = null,
    @field:c_2("pc") val hasCommentPermission: Boolean? = null,
    @field:c_2("pa") val postcodeArea: String? = null,
    @field:c_2("ps") val pseudonym: String? = null,
    @field:c_2("pl") val hasLinkToParent: Boolean? = null,
    @field:c_2("sy") val analyticsPseudonym: String? = null,
    @field:c_2("tkn-exp") val tokenExpiry: Long = 0,
    @field:c_2("cr") val credential: String? = null,
    @field:c_2("pr") val profileCount: Int = 0
)
