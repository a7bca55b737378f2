package com.quarator.sounds.playback.mediaselector

import bbc.co.uk.mobiledrm.v3.download.UrlProviderError
import uk.co.quarator.mediaselector.networking.errors.f_2

class DownloadMediaSelectorError(private val wrappedError: f_2) : Error()
{
    /**
     * The error is mapped again on every access, with no caching.
     */
    val urlProviderError: UrlProviderError
        get() = MediaSelectorErrorMapper.toUrlProviderError(wrappedError)
}
