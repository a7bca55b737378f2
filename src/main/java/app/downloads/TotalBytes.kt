/*
 * Wraps a total byte count as its own typed Long value.
 */
package app.downloads

data class TotalBytes(
    val bytes: Long
)
