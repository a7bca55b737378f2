/*
 * Resolves a download URL for a vpid: it looks up the vpid's bitrate, asks a newly created media
 * selector download client for a URL, and passes either the URL or an error to the listener. The
 * cache flag from setAllowCache is read per request, so it only affects later getUrl calls.
 */
package com.quarator.sounds.downloads

import bbc.co.uk.mobiledrm.v3.download.UrlProvider
import bbc.co.uk.mobiledrm.v3.download.UrlProviderError
import com.quarator.sounds.playback.mediaselector.DownloadMediaSelectorError
import com.quarator.sounds.playback.mediaselector.SoundsMediaSelectorClientFactory
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success
import uk.co.quarator.mediaselector.MediaSelectorVpid

class SoundsMediaSelectorUrlProvider(
    private val mediaSelectorClientFactory: SoundsMediaSelectorClientFactory,
    private val bitrateForItemProvider: BitrateForItemProvider
) : UrlProvider {

    private var allowCache: Boolean = false

    /**
     * A null bitrate ends in the generic error, code 0 with reason OTHER, and no client is
     * created.
     */
    override fun getUrl(vpid: MediaSelectorVpid, urlProviderListener: UrlProvider.Listener) {
        bitrateForItemProvider.getBitrate(vpid)?.let { bitrate ->
            val mediaSelectorClient = mediaSelectorClientFactory.createDownloadClient(vpid)
            mediaSelectorClient.requestUrl(vpid.toString(), bitrate, allowCache) { result ->
                when(result) {
                    is Success ->  urlProviderListener.onUrl(result.value.url)
                    is Failure ->  handleResult(result, urlProviderListener)
                }
            }
        } ?: urlProviderListener.onError(UrlProviderError(0, UrlProviderError.ErrorReason.OTHER))
    }

    /**
     * A failure carrying a DownloadMediaSelectorError passes on its own code and reason, and any
     * other error becomes code 0 with reason OTHER.
     */
    private fun handleResult(failure: Failure, listener: UrlProvider.Listener) {
        (failure.error as? DownloadMediaSelectorError)?.let { error ->
            notifyError(error, listener)
        } ?: run {
            listener.onError(UrlProviderError(0, UrlProviderError.ErrorReason.OTHER))
        }
    }

    private fun notifyError(e: DownloadMediaSelectorError, listener: UrlProvider.Listener) {
        listener.onError(e.urlProviderError.run {
            UrlProviderError(code, reason)
        })
    }

    fun setAllowCache(allow: Boolean) {
        allowCache = allow
    }
}
