package app.mediaselector

/**
 * The media set names to ask for on a slow (low) and on a fast (high) connection.
 */
data class MediaSet(val low: String, val high: String)
