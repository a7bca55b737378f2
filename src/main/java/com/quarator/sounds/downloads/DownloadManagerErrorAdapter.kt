package com.quarator.sounds.downloads

import app.download5.DownloadFailure
import app.download5.DownloadResult
import bbc.co.uk.mobiledrm.v3.drm.DrmDownloadError

class DownloadManagerErrorAdapter {
    fun adapt(downloadManagerError: DownloadResult<*>): SoundsDownloadException {
        // A DownloadFailure is unwrapped to its exception, so message and stack trace come from
        // the underlying failure; DRM errors keep only their reason name.
        return when (val error = downloadManagerError.additionalInfo) {
            is DownloadFailure -> SoundsDownloadException(error.exception.message, error.exception)
            is DrmDownloadError -> SoundsDownloadException(error.reason.name)
            else -> SoundsDownloadException(error.toString())
        }
    }

    data class SoundsDownloadException(override val message: String?, override val cause: Throwable? = null) : Exception(message, cause)
}
