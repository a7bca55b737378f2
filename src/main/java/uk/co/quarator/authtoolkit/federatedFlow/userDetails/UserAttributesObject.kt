package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import androidx.annotation.Keep
import ct.c_2

/**
 * When userAttributes is null, toUserCore returns null.
 */
@Keep
data class UserAttributesObject(
    @c_2("userAttributes")
    val userAttributes: UserAttributes?,
)
