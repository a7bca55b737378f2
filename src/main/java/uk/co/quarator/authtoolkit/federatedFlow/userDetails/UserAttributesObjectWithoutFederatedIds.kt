package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import androidx.annotation.Keep
import ct.c_2

/**
 * Same wrapper shape, but it holds UserAttributesWithoutFederatedIds instead.
 */
@Keep
data class UserAttributesObjectWithoutFederatedIds(
    @c_2("userAttributes")
    val userAttributes: UserAttributesWithoutFederatedIds?,
)
