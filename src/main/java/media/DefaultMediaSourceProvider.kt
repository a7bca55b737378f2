package media

import android.content.Context

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

import uk.co.quarator.smpan.A3_2
import uk.co.quarator.smpan.P3_2
import uk.co.quarator.smpan.n_2


internal class DefaultMediaSourceProvider(
    private val context: Context,
    private val avTransferFormat: n_2,
    private val subtitleTransferFormat: A3_2?,
    private val baseDataSourceFactory: DataSource.Factory?
) : MediaSourceProvider {
    
    override fun createMediaSource(
        mediaUri: String,
        subtitlesUri: String?,
        drmSessionManagerProvider: P3_2
    ): MediaSource {
        // A supplied factory always wins; otherwise a default is built from the context.
        val dataSourceFactory = baseDataSourceFactory ?: DefaultDataSource.Factory(
            context,
            DefaultHttpDataSource.Factory().setUserAgent("user-agent")
        )
        
        // Used as an expression, this when must cover every n_2 value, so adding one fails to
        // compile.
        val baseMediaSourceFactory: MediaSource.Factory = when (avTransferFormat) {
            n_2.Dash -> {
                DashMediaSource.Factory(dataSourceFactory)
            }
            n_2.Progressive -> {
                ProgressiveMediaSource.Factory(dataSourceFactory)
            }
        }
        
        // DRM is attached before any subtitle wrapping, so the AV source receives it.
        val mediaSourceFactory = baseMediaSourceFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)

        // Subtitles attach only with a URI and the Plain format; otherwise they are silently
        // ignored.
        val finalMediaSourceFactory = if (subtitlesUri != null && subtitleTransferFormat == A3_2.Plain) {
            SubtitleSourceFactory.withSubtitles(mediaSourceFactory, subtitlesUri, dataSourceFactory)
        } else {
            mediaSourceFactory
        }
        
        return finalMediaSourceFactory.createMediaSource(MediaItem.fromUri(mediaUri))
    }
}
