package uk.co.quarator.impression_detection

/**
 * Receives each impression once it has been seen for long enough.
 */
fun interface ImpressionListener {
    fun onImpression(impression: Impression)
}
