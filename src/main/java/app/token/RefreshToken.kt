package app.token

/**
 * The long-lived token exchanged for new access and ID tokens.
 */
data class RefreshToken(
    val tokenValue: String,
)
