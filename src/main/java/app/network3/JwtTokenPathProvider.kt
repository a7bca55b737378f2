/*
 * Declares a suspending fetchToken call whose result is an RmsRelativePathTemplate.
 */
package app.network3

import app.media.RmsRelativePathTemplate

interface JwtTokenPathProvider {
    suspend fun fetchToken(): RmsRelativePathTemplate
}
