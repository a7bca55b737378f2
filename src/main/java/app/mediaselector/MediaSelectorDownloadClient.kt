/*
 * Requests download media for a Vpid and reports the outcome through a callback. The client is
 * built once from the configuration and reused for every request. Each request builds a URL and
 * hands the reply to one of two adapters: the response adapter picks a connection URL near the
 * preferred bitrate, and the error adapter wraps failures. Each reply branch calls onResult
 * exactly once.
 */
package app.mediaselector

import app.request.params.RequestBuilder
import com.quarator.sounds.legacymetadata.Vpid
import errors.CodedError
import app.mediaselector.client.MediaSelectorCallback
import app.mediaselector.client.MediaSelectorClient
import app.mediaselector.client.MediaSelectorResponse
import app.mediaselector.client.MediaSelectorUrlBuilder
import result.LegacyResult

class MediaSelectorDownloadClient(
    mediaSelectorClientConfiguration: MediaSelectorClientConfiguration,
    mediaSelectorClientBuilder: MediaSelectorClient.Builder,
    private val mediaSelectorResponseAdapter: MediaSelectorResponseAdapter,
    private val mediaSelectorErrorAdapter: MediaSelectorErrorAdapter
) {
    private val mediaSelectorClient = mediaSelectorClientBuilder.withConfiguration(mediaSelectorClientConfiguration).build()

    /**
     * onResult gets Success with the chosen URI, or Failure with a DownloadMediaSelectorException
     * or with the exception thrown while selecting the URI.
     */
    fun requestDownloadMedia(vpid: Vpid, preferredBitRate: Int, onResult: (LegacyResult<DownloadMediaSelectorResponse>) -> Unit) {
        // The request asks for the smooth and dash transfer formats over https, with the URL keyed
        // by the Vpid's string value.
        val formats = listOf("smooth", "dash")
        val url = RequestBuilder(MediaSelectorUrlBuilder.from(vpid.stringValue))
            .setTransferFormats(formats)
            .setProtocol("https")
            .build()

        mediaSelectorClient.request(url, object: MediaSelectorCallback {
            override fun onSuccess(mediaSelectorResponse: MediaSelectorResponse) {
                // Exceptions thrown while selecting the URI are passed to the caller as a Failure.
                val response = try {
                    // This can throw when no item carries the chosen bitrate, when that item has
                    // no connections, or when the URL is not a valid URI.
                    mediaSelectorResponseAdapter.selectUri(mediaSelectorResponse, preferredBitRate)
                } catch (e: Exception) {
                    onResult(LegacyResult.LegacyFailure(e))
                    // Leaves onSuccess so that the caller receives only the Failure and not a
                    // Success as well.
                    return
                }
                onResult(LegacyResult.LegacySuccess(response))
            }

            override fun onError(mediaSelectorError: CodedError) {
                // Coded errors are converted to DownloadMediaSelectorException before reaching the
                // caller.
                onResult(LegacyResult.LegacyFailure(mediaSelectorErrorAdapter.toException(mediaSelectorError)))
            }
        })
    }

    companion object
}
