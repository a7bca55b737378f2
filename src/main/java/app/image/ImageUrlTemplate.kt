/*
 * Wraps a raw image URL template string that is filled in from an image spec.
 */
package app.image

data class ImageUrlTemplate(val value: String)
