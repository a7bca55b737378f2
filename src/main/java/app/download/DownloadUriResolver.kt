/*
 * Resolves a vpid string to a download URI for the VpidResolver interface. It looks up a preferred
 * bitrate, asks the media selector client for download media at that bitrate, and converts the
 * nested LegacyResult into a ResolveResult delivered through the callback.
 */
package app.download

import app.downloads.VpidResolver
import app.mediaselector.MediaSelectorDownloadClient
import com.quarator.sounds.legacymetadata.Vpid
import result.LegacyResult
import java.net.URI

class DownloadUriResolver(
    private val mediaSelectorDownloadMediaProvider: MediaSelectorDownloadClient,
    private val bitrateForItemProvider: BitrateProvider
) : VpidResolver {

    override fun resolve(vpid: String, onResult: (VpidResolver.ResolveResult) -> Unit) {
        // Failures keep their cause wrapped in VpidResolver.Error, so a missing bitrate surfaces
        // as NoDownloadObjectException.
        requestDownloadUri(Vpid(vpid), onResult = { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> {
                    onResult(VpidResolver.ResolveResult.Success(result.payload))
                }
                is LegacyResult.LegacyFailure -> {
                    onResult(VpidResolver.ResolveResult.Failure(VpidResolver.Error(result.cause)))
                }
            }
        })
    }

    @Suppress("MaxLineLength")
    private fun requestDownloadUri(vpid: Vpid, onResult: ((LegacyResult<URI>) -> Unit)) {
        // A null bitrate skips the media request and fails at once; otherwise only the media's uri
        // is kept, and a client failure is forwarded as is.
        bitrateForItemProvider.getBitrate(vpid)?.also { bitRate ->
            mediaSelectorDownloadMediaProvider.requestDownloadMedia(
                vpid = vpid, preferredBitRate = bitRate, onResult = { result ->
                    when (result) {
                        is LegacyResult.LegacySuccess -> onResult(LegacyResult.LegacySuccess(result.payload.uri))
                        is LegacyResult.LegacyFailure -> onResult(result)
                    }
                }
            )
        } ?: onResult(LegacyResult.LegacyFailure(NoDownloadObjectException))
    }

    /**
     * A single exception instance shared by every missing-bitrate failure, so its stack trace
     * reflects its first creation, not each failure.
     */
    private object NoDownloadObjectException : Exception("Effectively, we don't hold a download object for this request.")
}
