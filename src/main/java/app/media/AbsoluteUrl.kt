/*
 * Typed wrapper for an absolute URL string; data class equality compares the value.
 */
package app.media

public data class AbsoluteUrl(val value: String)
