/*
 * Declares a suspending handler for a request that failed at a relative path.
 */
package app.theme3

import app.media.RmsRelativePath

interface RmsErrorHandler {
    suspend fun handleRequestError(requestPath: RmsRelativePath, exception: RequestException)
}
