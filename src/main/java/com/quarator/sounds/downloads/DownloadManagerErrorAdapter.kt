package com.quarator.sounds.downloads

import bbc.co.uk.mobiledrm.v3.drm.DrmDownloadError
import uk.co.quarator.downloadmanager.DownloadManagerError
import uk.co.quarator.downloadmanager.DownloadManagerException

class DownloadManagerErrorAdapter {
    fun adapt(downloadManagerError: DownloadManagerError<*>): SoundsDownloadException {
        // DownloadManagerException is unwrapped to its cause, so message and stack trace come from
        // the underlying failure; DRM errors keep only their reason name.
        return when (val error = downloadManagerError.error) {
            is DownloadManagerException -> SoundsDownloadException(error.cause.message, error.cause)
            is DrmDownloadError -> SoundsDownloadException(error.reason.name)
            else -> SoundsDownloadException(error.toString())
        }
    }

    data class SoundsDownloadException(override val message: String?, override val cause: Throwable? = null) : Exception(message, cause)
}
