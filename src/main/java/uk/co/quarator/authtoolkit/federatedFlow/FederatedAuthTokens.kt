/*
 * Immutable value grouping the access, identity and refresh token strings.
 */
package uk.co.quarator.authtoolkit.federatedFlow

data class FederatedAuthTokens(
    val accessToken: String,
    val idToken: String,
    val refreshToken: String,
)
