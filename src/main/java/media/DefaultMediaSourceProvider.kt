/*
 * Builds an ExoPlayer MediaSource for a URI. It takes the supplied data source factory or makes a
 * default one, picks a DASH or progressive factory by transfer format, and attaches the caller's
 * DRM provider. It may wrap that factory so a subtitle track is merged in, then creates the source
 * from a MediaItem.
 */
package media

import android.content.Context

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

import transfer.AvTransferFormat
import transfer.SubtitleTransferFormat

/**
 * A null subtitleTransferFormat means subtitles are never added, even when a subtitle URI is
 * passed.
 */
internal class DefaultMediaSourceProvider(
    private val context: Context,
    private val avTransferFormat: AvTransferFormat,
    private val subtitleTransferFormat: SubtitleTransferFormat?,
    private val baseDataSourceFactory: DataSource.Factory?,
    private val offlineKeySetId: ByteArray? = null,
) : MediaSourceProvider {
    
    override fun createMediaSource(
        mediaUri: String,
        subtitlesUri: String?,
        drmSessionManagerProvider: DrmSessionManagerProvider
    ): MediaSource {
        // Without a supplied factory, each call creates a default one whose network loads go
        // through a default HTTP source.
        val dataSourceFactory = baseDataSourceFactory ?: DefaultDataSource.Factory(
            context,
            DefaultHttpDataSource.Factory().setUserAgent("user-agent")
        )
        
        // Used as an expression, this when must cover every AvTransferFormat value, so adding one fails to
        // compile.
        val baseMediaSourceFactory: MediaSource.Factory = when (avTransferFormat) {
            AvTransferFormat.Dash -> {
                DashMediaSource.Factory(dataSourceFactory)
            }
            AvTransferFormat.Progressive -> {
                ProgressiveMediaSource.Factory(dataSourceFactory)
            }
        }
        
        // The DRM provider goes on the audio/video factory, which the subtitle wrapper later
        // delegates to.
        val mediaSourceFactory = baseMediaSourceFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)

        // Both conditions must hold: a subtitle URI with a null or non-Plain format plays without
        // subtitles.
        val finalMediaSourceFactory = if (subtitlesUri != null && subtitleTransferFormat == SubtitleTransferFormat.Plain) {
            SubtitleSourceFactory.withSubtitles(mediaSourceFactory, subtitlesUri, dataSourceFactory)
        } else {
            mediaSourceFactory
        }
        
        // A downloaded copy plays with the Widevine licence stored under its key set id.
        val mediaItem = offlineKeySetId?.let { keySetId ->
            MediaItem.Builder()
                .setUri(mediaUri)
                .setDrmConfiguration(MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID).setKeySetId(keySetId).build())
                .build()
        } ?: MediaItem.fromUri(mediaUri)
        // With the wrapper, this returns a merge of this item's source and the subtitle source.
        return finalMediaSourceFactory.createMediaSource(mediaItem)
    }
}
