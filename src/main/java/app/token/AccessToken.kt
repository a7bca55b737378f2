package app.token

import idtoken.IdentityTokenParser
import org.json.JSONObject

/**
 * The access token sent with signed-in requests. expiryTime is in epoch milliseconds.
 */
data class AccessToken(
    val tokenValue: String,
    val hashedUserId: String?,
    val expiryTime: Long,
) {
    /**
     * A token as the token endpoint issues it: a JWT whose subject ("sub") is the user's hashed id.
     */
    constructor(tokenValue: String, expiryTime: Long) : this(tokenValue, subjectOf(tokenValue), expiryTime)

    fun getExpiryTimeMillis(): Long = expiryTime

    private companion object {
        /** The JWT payload's "sub"; null for a token that is no JWT or names no subject. */
        fun subjectOf(tokenValue: String): String? = runCatching {
            JSONObject(String(IdentityTokenParser().getBytes(tokenValue.split('.')[1]))).optString("sub").ifEmpty { null }
        }.getOrNull()
    }
}
