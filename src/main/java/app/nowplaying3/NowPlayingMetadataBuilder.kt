/*
 * Builds the MediaSessionMetadata for a playable and hands it to a callback. The title and
 * subtitle depend on several inputs: the track now playing, whether the device is in car UI mode,
 * whether the playable is live, and whether the play queue is curated. Artwork is requested as a
 * bitmapSize square. load reads car mode and the current track once, before any artwork request,
 * so the finished metadata uses those values even if they change while the image loads. The
 * callback runs at most once per load call, with or without a bitmap.
 */
package app.nowplaying3

import android.content.res.Resources
import android.graphics.Bitmap
import app.device.DeviceInfo
import app.download.DownloadController
import app.image3.ImageUrlBuilder
import app.legacy.playqueue.LegacyPlayQueueMetadata
import app.nowplaying2.NowPlayingState
import app.playback5.PlaybackController
import app.ui.util.DurationFormatter
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.rms.tracks.Track
import java.net.URL
import result.Result2

class NowPlayingMetadataBuilder(
    private val imageUrlService: ImageUrlBuilder,
    private val playbackService: PlaybackController,
    private val imageService: ArtworkLoader,
    private val downloadService: DownloadController,
    private val trackNowPlayingObservable: NowPlayingState,
    private val resources: Resources,
    private val deviceInformationService: DeviceInfo,
    private val bitmapSize: Int
) {
    /**
     * When no artwork URL can be built, the callback runs before load returns. Otherwise it runs
     * whenever ArtworkLoader delivers its result.
     */
    fun load(playableMetadata: PlayableMetadata, playQueueMetadata: LegacyPlayQueueMetadata, onLoadComplete: (MediaSessionMetadata) -> Unit) {
        val isInCar = deviceInformationService.isCarUiMode()
        val trackNowPlaying = trackNowPlayingObservable.currentTrack
        val artworkUrl = getArtworkUrl(playableMetadata, trackNowPlaying)
        if (artworkUrl != null) {
            // The request is keyed by the playable's vpid and sized to bitmapSize.
            imageService.loadArtwork(playableMetadata.id.vpid, bitmapSize, artworkUrl) { result ->
                val bitmap = when (result) {
                    is Result2.Success -> result.payload
                    is Result2.Failure -> null
                }
                // A failed image load still completes with metadata whose artwork is null, so the
                // session is never left without a title.
                onLoadComplete(createMetadata(playableMetadata, playQueueMetadata, artworkUrl, trackNowPlaying, isInCar, bitmap))
            }
        } else {
            // Without a URL, both artworkUri and artwork are null.
            onLoadComplete(createMetadata(playableMetadata, playQueueMetadata, null, trackNowPlaying, isInCar, null))
        }
    }

    private fun createMetadata(
        playableMetadata: PlayableMetadata,
        playQueueMetadata: LegacyPlayQueueMetadata,
        artworkUrl: URL?,
        trackNowPlaying: Track?,
        isInCar: Boolean,
        artwork: Bitmap?
    ) = MediaSessionMetadata(
        title = getDisplayTitle(playableMetadata, playQueueMetadata, trackNowPlaying, isInCar),
        subtitle = getDisplaySubtitle(playableMetadata, playQueueMetadata, trackNowPlaying, isInCar),
        downloadState = downloadService.getDownloadState(playableMetadata.id.vpid),
        artworkUri = artworkUrl,
        isLive = playableMetadata.isLive,
        stationTitle = playableMetadata.stationTitle,
        duration = playbackService.playQueueIndex,
        artwork = artwork
    )

    /**
     * A track's image takes priority over the playable's image. If withDimensions yields null,
     * load skips the artwork request entirely.
     */
    private fun getArtworkUrl(
        playableMetadata: PlayableMetadata,
        trackNowPlaying: Track?
    ) = imageUrlService.withDimensions(
        imageUrlTemplate = trackNowPlaying?.imageUrl ?: playableMetadata.playableImageUrl,
        width = bitmapSize,
        height = bitmapSize
    )?.url

    private fun getDisplayTitle(
        playableMetadata: PlayableMetadata,
        playQueueMetadata: LegacyPlayQueueMetadata,
        trackNowPlaying: Track?,
        isInCar: Boolean
    ) = when {
        // Once a track is playing, a missing track name gives an empty title rather than falling
        // through to the programme titles.
        trackNowPlaying != null -> trackNowPlaying.trackName ?: ""
        // In the car, a live programme with a station title shows the station as the title.
        isInCar && playableMetadata.isLive && playableMetadata.stationTitle != null -> playableMetadata.stationTitle.orEmpty()
        // A curated queue with a title shows that title. The subtitle branch below then moves the
        // programme's primary title into the subtitle.
        playQueueMetadata.isCurated && playQueueMetadata.title != null -> playQueueMetadata.title
        else -> playableMetadata.primaryTitle
    }

    private fun getDisplaySubtitle(
        playableMetadata: PlayableMetadata,
        playQueueMetadata: LegacyPlayQueueMetadata,
        trackNowPlaying: Track?,
        isInCar: Boolean
    ) = when {
        trackNowPlaying != null -> trackNowPlaying.artistName
        // Live status is checked before curation, so a live item in a curated queue gets the live
        // subtitle.
        playableMetadata.isLive -> getLiveSubtitle(playableMetadata, isInCar)
        playQueueMetadata.isCurated && playQueueMetadata.title != null -> playableMetadata.primaryTitle
        else -> playableMetadata.secondaryTitle
    }

    /**
     * At the live edge, the phone shows the secondary title and the car shows the primary title,
     * because in the car the title slot may already hold the station name. Behind the edge, the
     * car gets a string built around the primary title. The phone instead gets a clock time
     * formatted from timeMs.
     */
    private fun getLiveSubtitle(playableMetadata: PlayableMetadata, isInCar: Boolean): String? {
        val timeMs = (playbackService.currentQueueIndex + playbackService.currentPosition)
        return if (playbackService.isAtLiveEdge) {
            if (!isInCar) {
                playableMetadata.secondaryTitle
            } else {
                playableMetadata.primaryTitle
            }
        } else {
            if (isInCar) {
                resources.getString(R.string.live_offset_integrated_time_media_title, playableMetadata.primaryTitle)
            } else {
                resources.getString(R.string.live_offset_time_media_subtitle, DurationFormatter.formatClockTime(timeMs))
            }
        }
    }
}
