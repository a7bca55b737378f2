package app.token

/**
 * The access token sent with signed-in requests. expiryTime is in epoch milliseconds.
 */
data class AccessToken(
    val tokenValue: String,
    val hashedUserId: String?,
    val expiryTime: Long,
) {
    constructor(tokenValue: String, expiryTime: Long) : this(tokenValue, null, expiryTime)

    fun getExpiryTimeMillis(): Long = expiryTime
}
