package uk.co.quarator.impression_detection

/**
 * An impression seen at timestamp (milliseconds, from the tracker's TimeProvider) and not reported
 * yet.
 */
data class ImpressionCandidate(val impression: Impression, val timestamp: Long)
