/*
 * Turns a playback request into a media load. It tries a downloaded copy of the version first and
 * falls back to streaming when the download lookup fails. Both paths first ask the statistics
 * provider for a play request, passing true on the download path and false on the streaming path.
 * The chosen builder is then given the same finishing steps: an episode identifier built from the
 * version pid and a start position converted by the timestamp adjuster.
 */
package app.playback

import media.MediaLoad
import media.PlayRequest
import app.metrics.MediaPosition
import app.playback11.DownloadPlayRequestBuilder
import app.playback11.PlayRequestProvider
import app.playback11.SmpPlayRequestBuilder
import app.playback10.MediaContext2
import app.playback10.PlaybackPosition
import app.playback10.PlaybackRequest
import playback2.PlayRequestFactory
import playback2.TimestampAdjuster
import result.LegacyResult
import uk.co.quarator.smpan.media.model.ContentEpisodePid

class DefaultPlaybackRequestFactory(
    private val streamingPlayRequestBuilderFactory: SmpPlayRequestBuilder,
    private val downloadPlayRequestBuilderFactory: DownloadPlayRequestBuilder,
    private val downloadsProvider: DownloadsProvider,
    private val avStatisticsProviderFactory: PlayRequestProvider,
    private val smpTimestampAdjuster: TimestampAdjuster,
    private val soundsDownloadItemToPlayableDownloadAdapter: SoundsDownloadItemAdapter = SoundsDownloadItemAdapter,
) : PlayRequestFactory {

    override suspend fun create(
        playbackRequest: PlaybackRequest,
        playOnLoad: Boolean,
        mediaContext: MediaContext2?
    ): MediaLoad {
        // Any failure from the download path is dropped here and replaced by a streaming request,
        // so this method never returns a failure.
        val mediaRequest = when (val result = buildMediaRequest(playbackRequest, playOnLoad, mediaContext)) {
            is LegacyResult.LegacySuccess -> result.payload
            is LegacyResult.LegacyFailure -> buildStreamingRequest(playbackRequest, playOnLoad, mediaContext)
        }

        // A determinate start is adjusted in seconds, then scaled to milliseconds in Long
        // arithmetic; for example, if the adjuster maps 90 to 95, the media position is 95000 ms.
        val smpPlaybackPosition = when (val position = playbackRequest.initialPosition) {
            is PlaybackPosition.Determinate -> MediaPosition.fromMilliseconds(smpTimestampAdjuster.toSmpTimestamp(position.value.seconds.toInt()) * 1000L)
            is PlaybackPosition.Indeterminate -> MediaPosition.Indeterminate
        }

        // Identifier and position are applied after either path, so neither builder needs to set
        // them itself.
        return mediaRequest
            .withMediaIdentifier(ContentEpisodePid(playbackRequest.playableId.vpid.value))
            .withMediaPosition(smpPlaybackPosition)
            .build()
    }

    // Prefers a downloaded copy; a failed lookup is passed back unchanged
    private suspend fun buildMediaRequest(
        playbackRequest: PlaybackRequest,
        playOnLoad: Boolean,
        mediaContext: MediaContext2?
    ): LegacyResult<PlayRequest> =
        when (val result = downloadsProvider.fetchDownload(playbackRequest.playableId.vpid)) {
            is LegacyResult.LegacySuccess -> {
                val downloadItem = result.payload
                // The asset is first mapped to a Drm value, non-DRM or native DRM, and the raw
                // vpid string is passed through alongside it.
                downloadPlayRequestBuilderFactory.buildPlayRequest(
                    avStatisticsProviderFactory.createPlayRequest(playbackRequest, true, mediaContext),
                    soundsDownloadItemToPlayableDownloadAdapter.toPlayableDownload(downloadItem),
                    playOnLoad,
                    playbackRequest.playableId.vpid.value
                )
            }
            is LegacyResult.LegacyFailure -> result
        }

    /**
     * Unlike the download path, this hands the playback request itself to the builder.
     */
    private suspend fun buildStreamingRequest(
        playbackRequest: PlaybackRequest,
        playOnLoad: Boolean,
        mediaContext: MediaContext2?
    ) =
        streamingPlayRequestBuilderFactory.buildPlayRequest(
            playbackRequest,
            avStatisticsProviderFactory.createPlayRequest(playbackRequest, false, mediaContext),
            playOnLoad
        )
}
