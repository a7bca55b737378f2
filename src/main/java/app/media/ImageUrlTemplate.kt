/*
 * Typed wrapper for an image URL template string; equality compares the value.
 */
package app.media

public data class ImageUrlTemplate(val value: String)
