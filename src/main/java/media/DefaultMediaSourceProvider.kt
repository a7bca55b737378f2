package media

import P9.k_2
import P9.s_2
import P9.u_2

import T8.D0_2

import android.content.Context

import com.google.android.exoplayer2.source.dash.DashMediaSource

import uk.co.quarator.smpan.A3_2
import uk.co.quarator.smpan.P3_2
import uk.co.quarator.smpan.n_2

import x9.A_2
import x9.Q_2

internal class DefaultMediaSourceProvider(
    private val context: Context,
    private val avTransferFormat: n_2,
    private val subtitleTransferFormat: A3_2?,
    private val baseDataSourceFactory: k_2.a_2?
) : MediaSourceProvider {
    
    override fun createMediaSource(
        mediaUri: String,
        subtitlesUri: String?,
        drmSessionManagerProvider: P3_2
    ): A_2 {
        // A supplied factory always wins; otherwise a default is built from the context.
        val dataSourceFactory = baseDataSourceFactory ?: s_2.a_2(
            context,
            u_2.b_2().c("user-agent")
        )
        
        // Used as an expression, this when must cover every n_2 value, so adding one fails to
        // compile.
        val baseMediaSourceFactory: A_2.a_2 = when (avTransferFormat) {
            n_2.Dash -> {
                DashMediaSource.Factory(dataSourceFactory)
            }
            n_2.Progressive -> {
                Q_2.b_2(dataSourceFactory)
            }
        }
        
        // DRM is attached before any subtitle wrapping, so the AV source receives it.
        val mediaSourceFactory = baseMediaSourceFactory.c(drmSessionManagerProvider)

        // Subtitles attach only with a URI and the Plain format; otherwise they are silently
        // ignored.
        val finalMediaSourceFactory = if (subtitlesUri != null && subtitleTransferFormat == A3_2.Plain) {
            SubtitleSourceFactory.withSubtitles(mediaSourceFactory, subtitlesUri, dataSourceFactory)
        } else {
            mediaSourceFactory
        }
        
        return finalMediaSourceFactory.a(D0_2.d(mediaUri))
    }
}
