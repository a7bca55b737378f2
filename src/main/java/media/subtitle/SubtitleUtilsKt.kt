/*
 * Helpers that classify a subtitle URI and attach subtitles to ExoPlayer media source factories.
 * subtitleFormatOf maps a URI to DASH or plain by substring. withSegmentTemplate installs the
 * subtitle-injecting manifest parser. wrapWithSubtitles returns a factory that merges each created
 * source with a TTML sample source and forwards configuration to the wrapped factory.
 */
package media.subtitle

import android.net.Uri

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

import transfer.SubtitleTransferFormat

/**
 * Matching looks for the substring anywhere and checks in order. A URI containing both .m4s and
 * .xml counts as DASH, and one containing neither yields null.
 */
internal fun subtitleFormatOf(subtitleUri: String?): SubtitleTransferFormat? = when {
  subtitleUri == null -> null
  subtitleUri.contains(".m4s") -> SubtitleTransferFormat.Dash
  subtitleUri.contains(".xml") || subtitleUri.contains(".ttml") -> SubtitleTransferFormat.Plain
  else -> null
}

/**
 * This mutates and returns the same factory, so the caller's existing reference also gets the
 * custom parser.
 */
internal fun DashMediaSource.Factory.withSegmentTemplate(segmentTemplate: String): DashMediaSource.Factory = apply {
  setManifestParser(SubtitleDashParser(segmentTemplate))
}

internal fun MediaSource.Factory.wrapWithSubtitles(
  subtitleMediaUri: String,
  dataSourceFactory: DefaultDataSource.Factory,
): MediaSource.Factory {
  val baseFactory = this
  return object : MediaSource.Factory {
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
      // A fresh subtitle source is built for each media item and marked as the default selection
      // with language "und". Load errors surface as errors instead of ending the stream.
      val subtitleSource = SingleSampleMediaSource
        .Factory(dataSourceFactory)
        .setTreatLoadErrorsAsEndOfStream(false)
        .createMediaSource(
          MediaItem.Subtitle(
            Uri.parse(subtitleMediaUri),
            "application/ttml+xml",
            "und",
            C.SELECTION_FLAG_DEFAULT,
          ),
          C.TIME_UNSET,
        )
      return MergingMediaSource(baseFactory.createMediaSource(mediaItem), subtitleSource)
    }

    override fun getSupportedTypes(): IntArray = baseFactory.supportedTypes

    /**
     * The setting goes to the wrapped factory, but the wrapper itself is returned, so chained
     * calls keep the subtitle merging.
     */
    override fun setLoadErrorHandlingPolicy(
      loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    ): MediaSource.Factory = apply { baseFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy) }

    override fun setDrmSessionManagerProvider(
      drmSessionManagerProvider: DrmSessionManagerProvider,
    ): MediaSource.Factory = apply { baseFactory.setDrmSessionManagerProvider(drmSessionManagerProvider) }
  }
}
