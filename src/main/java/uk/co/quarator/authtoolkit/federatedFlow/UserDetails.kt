/*
 * Pairs a UserCore profile with an analytics pseudonym kept apart from it.
 */
package uk.co.quarator.authtoolkit.federatedFlow

import uk.co.quarator.iDAuth.v5.usercore.UserCore

data class UserDetails(
    val userCore: UserCore,
    val analyticsPseudonym: String?
)
