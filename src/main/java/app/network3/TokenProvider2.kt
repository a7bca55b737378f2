package app.network3

import app.media.RmsRelativePathTemplate

/**
 * Suspending source of an RmsRelativePathTemplate, supplied through fetchToken().
 */
interface TokenProvider2 {
    suspend fun fetchToken(): RmsRelativePathTemplate
}
