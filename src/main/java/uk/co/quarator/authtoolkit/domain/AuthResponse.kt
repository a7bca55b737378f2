package uk.co.quarator.authtoolkit.domain

/**
 * What a sign-in flow brings back: the authorisation code to exchange for tokens and, when the
 * user was asked, the marketing opt-in choice ("on" or "off").
 */
data class AuthResponse(
    val code: String,
    val marketingOptIn: String? = null,
)
