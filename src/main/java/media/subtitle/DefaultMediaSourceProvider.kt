/*
 * Builds an ExoPlayer media source for one media URI. An HTTP data source carrying the built user
 * agent feeds either a DASH or a progressive factory, picked by the transfer format. When a
 * subtitle URI is given, its extension decides how subtitles join. Plain TTML files are merged in
 * as a side-loaded track, while .m4s segments are injected into the DASH manifest through a custom
 * parser.
 */
package media.subtitle

import android.content.Context

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

import transfer.AvTransferFormat
import transfer.SubtitleTransferFormat

import useragent.UserAgentStringBuilder

internal class DefaultMediaSourceProvider(
    private val context: Context,
    private val avTransferFormat: AvTransferFormat,
    private val subtitleTransferFormat: SubtitleTransferFormat?,
) : MediaSourceProvider {

    override fun createMediaSource(
        mediaUri: String,
        subtitlesUri: String?,
        userAgentStringBuilder: UserAgentStringBuilder,
    ): MediaSource {
        // The user agent string is built on every call, so each new source picks up the builder's
        // current output.
        val dataSourceFactory = DefaultDataSource.Factory(
            context,
            DefaultHttpDataSource.Factory().setUserAgent(userAgentStringBuilder.build()),
        )

        var mediaSourceFactory: MediaSource.Factory = when (avTransferFormat) {
            AvTransferFormat.Dash -> DashMediaSource.Factory(dataSourceFactory)
            AvTransferFormat.Progressive -> ProgressiveMediaSource.Factory(dataSourceFactory)
        }

        // The subtitle format is derived from the subtitle URL.
        val subtitleFormat = subtitleFormatOf(subtitlesUri)
        if (subtitlesUri != null) {
            // For example, a URI ending in .ttml wraps the factory in a merging one. A URI with no
            // recognised extension yields null and leaves the factory unchanged.
            when (subtitleFormat) {
                SubtitleTransferFormat.Plain ->
                    mediaSourceFactory = mediaSourceFactory.wrapWithSubtitles(subtitlesUri, dataSourceFactory)

                SubtitleTransferFormat.Dash -> {
                    // A progressive factory has no manifest to inject into, so in that case .m4s
                    // subtitles are not added.
                    if (mediaSourceFactory is DashMediaSource.Factory) {
                        mediaSourceFactory = mediaSourceFactory.withSegmentTemplate(subtitlesUri)
                    }
                }
                else -> Unit
            }
        }

        val mediaItem = MediaItem.fromUri(mediaUri)
        return mediaSourceFactory.createMediaSource(mediaItem)
    }
}
