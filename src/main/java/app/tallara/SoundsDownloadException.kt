/*
 * Exception for failed downloads, where both message and cause may be null.
 */
package app.tallara

data class SoundsDownloadException(
    override val message: String?,
    override val cause: Throwable?
) : Exception(message, cause)
