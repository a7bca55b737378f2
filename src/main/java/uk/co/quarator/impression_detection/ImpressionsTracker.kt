package uk.co.quarator.impression_detection

/**
 * Turns candidates that stay visible for long enough into impressions for its listener.
 */
interface ImpressionsTracker {
    fun reset()
    fun disable()
    fun enable()
    fun submitCandidates(candidates: List<ImpressionCandidate>)
    fun setListener(listener: ((List<Impression>) -> Unit)?)
}
