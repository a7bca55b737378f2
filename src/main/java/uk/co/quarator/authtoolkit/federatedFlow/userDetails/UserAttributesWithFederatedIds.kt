package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import uk.co.quarator.authtoolkit.federatedFlow.UserDetails
import uk.co.quarator.iDAuth.v5.usercore.UserCore

/**
 * Returns null when userAttributes is null. Otherwise builds UserDetails, with analyticsPseudonym
 * passed beside UserCore rather than inside it.
 */
fun UserAttributesObject.toUserCore(): UserDetails? {
    val safeUserAttributes = userAttributes ?: return null

    // The UserCore arguments are positional, so their order matters. The two nulls have no
    // UserAttributes source.
    return UserDetails(
        UserCore(
            safeUserAttributes.federatedUserIds,
            safeUserAttributes.displayName,
            safeUserAttributes.ageBracket,
            safeUserAttributes.postcodeArea,
            safeUserAttributes.pseudonym,
            safeUserAttributes.personalisationEnable,
            null,
            // The email counts as verified unless it is explicitly flagged as unverified
            safeUserAttributes.emailUnverified != true,
            safeUserAttributes.hasLinkToParent,
            safeUserAttributes.hasCommentPermission,
            null,
            safeUserAttributes.tokenExpiry,
            safeUserAttributes.credential,
            safeUserAttributes.profileCount,
        ),
        safeUserAttributes.analyticsPseudonym,
    )
}
