/*
 * Turns the wrapped attribute set into UserDetails, pairing a positionally built UserCore with the
 * analytics pseudonym. JvmName pins the class name that Java callers see.
 */
@file:JvmName("UserAttributesWithoutFederatedIdsKt")

package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import uk.co.quarator.authtoolkit.federatedFlow.UserDetails
import uk.co.quarator.iDAuth.v5.usercore.UserCore

/**
 * Yields null when userAttributes is null, so callers must handle absent details.
 */
fun UserAttributesObjectWithoutFederatedIds.toUserCore(): UserDetails? = userAttributes?.let {
    // UserCore takes its arguments by position, so their order must match its constructor. For
    // verification, emailUnverified null or false gives true, and true gives false.
    UserDetails(
        UserCore(
            null,
            it.displayName,
            it.ageBracket,
            it.postcodeArea,
            it.pseudonym,
            it.personalisationEnable,
            null,
            // The e-mail counts as verified unless it is explicitly flagged as unverified
            !(it.emailUnverified ?: false),
            it.hasLinkToParent,
            it.hasCommentPermission,
            null,
            it.tokenExpiry,
            it.credential,
            it.profileCount
        ),
        it.analyticsPseudonym
    )
}
