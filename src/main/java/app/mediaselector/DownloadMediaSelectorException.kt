package app.mediaselector

/**
 * The only failure type delivered by MediaSelectorDownloadClient through LegacyResult.LegacyFailure.
 */
class DownloadMediaSelectorException(
    message: String?,
    cause: Throwable? = null
) : Exception(message, cause)
