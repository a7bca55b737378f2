package app.token

/**
 * The identity token (a JWT carrying the user attributes). expiryTime is in epoch milliseconds.
 */
data class IdToken(
    val tokenValue: String,
    val expiryTime: Long,
)
