package app.image

/**
 * A full URL
 */
data class AbsoluteUrl(val value: String)
