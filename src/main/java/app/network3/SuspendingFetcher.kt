/*
 * Asynchronous contract that fetches and returns an RmsRelativePath from a coroutine.
 */
package app.network3

import app.media.RmsRelativePath

interface SuspendingFetcher {
    suspend fun fetch(): RmsRelativePath
}
