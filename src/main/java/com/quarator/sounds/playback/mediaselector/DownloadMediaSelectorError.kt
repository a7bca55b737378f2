/*
 * Wraps a media selector error code so it can be read as a download URL provider error through
 * MediaSelectorErrorMapper.
 */
package com.quarator.sounds.playback.mediaselector

import bbc.co.uk.mobiledrm.v3.download.UrlProviderError
import uk.co.quarator.mediaselector.networking.errors.ErrorCodeProvider

class DownloadMediaSelectorError(private val wrappedError: ErrorCodeProvider) : Error()
{
    val urlProviderError: UrlProviderError
        get() = MediaSelectorErrorMapper.toUrlProviderError(wrappedError)
}
