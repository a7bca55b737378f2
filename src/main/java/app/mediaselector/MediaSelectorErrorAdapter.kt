/*
 * Turns a media selector error into a DownloadMediaSelectorException with a readable message. IO
 * failures and malformed responses keep the original error as the cause. Any other coded error is
 * described only by its error code name in the message, with no cause attached.
 */
package app.mediaselector

import errors.CodedError
import errors.IoFailureException
import errors.MalformedJsonException

object MediaSelectorErrorAdapter {
    fun toException(mediaSelectorError: CodedError): DownloadMediaSelectorException {
        return when(mediaSelectorError) {
            is IoFailureException -> {
                DownloadMediaSelectorException(
                    message = "Media Selector experienced an IO Exception while getting download media",
                    cause = mediaSelectorError
                )
            }
            is MalformedJsonException -> {
                DownloadMediaSelectorException(
                    message = "Media Selector received a malformed response while getting download media",
                    cause = mediaSelectorError
                )
            }
            else -> {
                DownloadMediaSelectorException(
                    message = "Media Selector failed to get download media with error: ${mediaSelectorError.errorCode.name}"
                )
            }
        }
    }
}
