package uk.co.quarator.authtoolkit.federatedFlow.userDetails

import uk.co.quarator.authtoolkit.federatedFlow.UserDetails
import uk.co.quarator.iDAuth.v5.usercore.b_2

/**
 * Returns null when userAttributes is null. Otherwise builds UserDetails, with analyticsPseudonym
 * passed beside b_2 rather than inside it.
 */
fun UserAttributesObject.toUserCore(): UserDetails? {
    val safeUserAttributes = userAttributes ?: return null

    // The b_2 arguments are positional, so their order matters. The two nulls have no
    // UserAttributes source.
    return UserDetails(
        b_2(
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
