/*
 * Holds the vpid and hostname from which the licence URL is built.
 */
package auth

data class AuthRequest(
        val vpid: String,
        val hostname: String
)
