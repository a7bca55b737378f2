/*
 * Wraps an ImpressionTracker and passes control calls straight through. init takes over the
 * tracker's listener so that each reported list becomes one onImpression call per row.
 */
package app.impressions2

import app.impression2.ImpressionCandidate

class ImpressionsController(private val impressionsTracker: ImpressionTracker) {
    var listener: ImpressionListener? = null

    init {
        impressionsTracker.listener = {
            for (id in it) {
                listener?.onImpression(id)
            }
        }
    }

    fun pause() {
        impressionsTracker.pause()
    }

    fun resume() {
        impressionsTracker.resume()
    }

    fun submitCandidates(items: List<ImpressionCandidate>) {
        impressionsTracker.submitCandidates(items)
    }

    fun reset() {
        impressionsTracker.reset()
    }
}
