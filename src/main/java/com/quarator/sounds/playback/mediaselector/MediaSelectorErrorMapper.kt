package com.quarator.sounds.playback.mediaselector

import bbc.co.uk.mobiledrm.v3.download.UrlProviderError
import uk.co.quarator.mediaselector.networking.errors.ErrorCodeProvider
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorErrorCode

/**
 * Turns a media selector failure into the error a download URL provider reports. Only an IO
 * failure has a reason of its own; code 0 stands for no particular code, as elsewhere in downloads.
 */
object MediaSelectorErrorMapper {
    fun toUrlProviderError(error: ErrorCodeProvider): UrlProviderError = when (error.errorCode) {
        MediaSelectorErrorCode.IOException -> UrlProviderError(0, UrlProviderError.ErrorReason.IO_EXCEPTION)
        MediaSelectorErrorCode.Malformed,
        MediaSelectorErrorCode.AuthorizationMethodNotResolved -> UrlProviderError(0, UrlProviderError.ErrorReason.OTHER)
    }
}
