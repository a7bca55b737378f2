/*
 * Forwards enable, disable, reset and candidate submission to the wrapped ImpressionsTracker, and
 * hands each impression the tracker reports to the current ImpressionListener.
 */
package uk.co.quarator.impression_detection

import uk.co.quarator.impression_detection.ImpressionCandidate

class ImpressionController(private val impressionsTracker: ImpressionsTracker) {
    private var listener: ImpressionListener? = null

    init {
        // The listener is read on each delivery, so one set later still gets batches; while none
        // is set, they are dropped.
        impressionsTracker.setListener { impressions ->
            impressions.forEach { getListener()?.onImpression(it) }
        }
    }

    fun disable() {
        impressionsTracker.disable()
    }

    fun enable() {
        impressionsTracker.enable()
    }

    fun getListener(): ImpressionListener? = listener

    fun submitCandidates(items: List<ImpressionCandidate>) {
        impressionsTracker.submitCandidates(items)
    }

    fun reset() {
        impressionsTracker.reset()
    }

    fun setListener(listener: ImpressionListener?) {
        this.listener = listener
    }
}
