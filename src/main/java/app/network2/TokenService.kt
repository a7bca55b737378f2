/*
 * Suspending contract to fetch a token for an identifier, returned as a Result, and to revoke a
 * token.
 */
package app.network2

interface TokenService {
    suspend fun fetchToken(identifier: String): Result<String>
    suspend fun revokeToken(token: String)
}
