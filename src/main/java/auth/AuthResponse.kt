/*
 * Parsed licence data; a null expiryDate means the licence never expires.
 */
package auth

import java.util.Date

data class AuthResponse(
        val token: String,
        val pssh: String,
        val expiryDate: Date?,
        val licenseServerURL: String,
        val licenseServerHeader: String
)
