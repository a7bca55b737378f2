/*
 * Asynchronous contract that produces an AbsoluteUrl from within a coroutine.
 */
package app.network3

import app.media.AbsoluteUrl

interface SuspendingUrlProvider {
    suspend fun fetchUrl(): AbsoluteUrl
}
