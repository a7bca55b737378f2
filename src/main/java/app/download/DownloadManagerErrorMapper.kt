/*
 * Converts a dispatcher's result into a SoundsDownloadException. A DownloadFailure supplies its
 * exception's message and that exception as the cause. Any other additional info becomes the
 * message through toString, with no cause.
 */
package app.download

import app.download5.DownloadFailure
import app.download5.DownloadResult

class DownloadManagerErrorMapper {
    /**
     * As a data class, two of these compare equal when their message and cause are equal.
     */
    data class SoundsDownloadException(override val message: String?, override val cause: Throwable? = null): Exception(message, cause)

    fun toSoundsDownloadException(downloadManagerError: DownloadResult<*>): SoundsDownloadException {
        val downloadResultValue = downloadManagerError.additionalInfo

        return when (downloadResultValue) {
            is DownloadFailure -> {
                SoundsDownloadException(downloadResultValue.exception.message, downloadResultValue.exception)
            }
            else -> {
                SoundsDownloadException(downloadResultValue.toString())
            }
        }
    }
}
