/*
 * Turns a downloaded item into a play request, choosing the path by its Drm subtype. File-based
 * items go through the Mp3 factory with their file-system URI, and NativeDrm items go through the
 * WidevinePlayRequestCreator with their playback metadata. A missing URI or missing metadata comes
 * back as a LegacyFailure, not as a thrown exception.
 */
package app.playback11

import media.PlayRequest
import app.playback10.Drm
import player.events.PlayerEventListener
import result.LegacyResult

class DownloadPlayRequestBuilder(
    private val widevinePlayRequestBuilderFactory: WidevinePlayRequestCreator,
    private val mp3PlayRequestBuilderFactory: Mp3PlayRequestBuilderFactory
) {

    /**
     * Private, so a caller that gets a LegacyFailure sees this only as a plain Exception with its
     * message.
     */
    private class DownloadPlaybackException(message: String) : Exception(message)

    private fun buildFileDownloadRequest(
        playableDownload: Drm.NonDrm,
        avStatisticsProvider: PlayerEventListener,
        playOnLoad: Boolean,
        vpid: String
    ): LegacyResult<PlayRequest> {
        /**
         * A null URI skips the let block, and the elvis falls through to the failure branch.
         */
        val requestResult = playableDownload.mediaAssetFileSystemUri?.let { fileSystemUri ->
            LegacyResult.LegacySuccess(mp3PlayRequestBuilderFactory.buildPlayRequest(avStatisticsProvider, fileSystemUri, playOnLoad))
        } ?: run { LegacyResult.LegacyFailure(DownloadPlaybackException("Download FileSystemUri was unexpectedly null")) }
        return requestResult
    }

    private suspend fun buildWidevineRequest(
        playableDownload: Drm.NativeDrm,
        avStatisticsProvider: PlayerEventListener,
        playOnLoad: Boolean
    ): LegacyResult<PlayRequest> {
        // createPlayRequest suspends, which is why this method and buildPlayRequest are suspend
        // functions.
        val requestResult = playableDownload.downloadPlaybackMetadata?.let { metadata ->
            val request = widevinePlayRequestBuilderFactory.createPlayRequest(avStatisticsProvider, metadata, playOnLoad)
            LegacyResult.LegacySuccess(request)
        } ?: run { LegacyResult.LegacyFailure(DownloadPlaybackException("DownloadPlaybackMetadata was unexpectedly null")) }
        return requestResult
    }

    suspend fun buildPlayRequest(
        avStatisticsProvider: PlayerEventListener,
        playableDownload: Drm,
        playOnLoad: Boolean,
        vpid: String
    ): LegacyResult<PlayRequest> {
        // The when has no else branch, so a new Drm subtype will not compile until it is handled
        // here.
        return when (playableDownload) {
            is Drm.NonDrm -> {
                buildFileDownloadRequest(playableDownload, avStatisticsProvider, playOnLoad, vpid)
            }
            is Drm.NativeDrm -> buildWidevineRequest(playableDownload, avStatisticsProvider, playOnLoad)
        }
    }

}
