/*
 * Contract for turning candidate batches into impression lists delivered through listener.
 */
package app.impressions2

import app.impression2.ImpressionCandidate
import app.impression2.RowKey

interface ImpressionTracker {
    fun pause()
    fun resume()
    fun submitCandidates(candidates: List<ImpressionCandidate>)
    var listener: ((List<RowKey>) -> Unit)?

    fun reset()
}
