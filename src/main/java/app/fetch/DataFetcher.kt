/*
 * Declares a suspending fetch that yields either a ForYouResponse or a failure inside Result.
 */
package app.fetch

import app.cards.ForYouResponse

interface DataFetcher {
    suspend fun fetch(): Result<ForYouResponse>
}
