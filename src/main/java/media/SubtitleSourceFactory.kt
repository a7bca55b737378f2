package media

import android.net.Uri

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

/**
 * Factory for creating MediaSource.Factory instances with subtitle support.
 */
internal object SubtitleSourceFactory {
    
    /**
     * Wraps an existing MediaSource.Factory to include subtitle support.
     * 
     * @param baseMediaSourceFactory The base factory for media sources
     * @param subtitlesUri The URI of the subtitle file
     * @param dataSourceFactory The data source factory for loading subtitles
     * @return A new MediaSource.Factory that includes subtitles
     */
    fun withSubtitles(
        baseMediaSourceFactory: MediaSource.Factory,
        subtitlesUri: String,
        dataSourceFactory: DataSource.Factory
    ): MediaSource.Factory {
        return createSubtitleFactory(baseMediaSourceFactory, subtitlesUri, dataSourceFactory)
    }
    
    private fun createSubtitleFactory(
        baseMediaSourceFactory: MediaSource.Factory,
        subtitlesUri: String,
        dataSourceFactory: DataSource.Factory
    ): MediaSource.Factory {
        // Wraps the base factory: createMediaSource merges subtitles in, while the setters delegate
        // to the base and return this wrapper.
        return object : MediaSource.Factory {
            override fun createMediaSource(mediaItem: MediaItem): MediaSource {
                // The subtitle source is rebuilt on every call, always as TTML with the
                // undetermined language code "und".
                val subtitleMediaSource = SingleSampleMediaSource
                    .Factory(dataSourceFactory)
                    .createMediaSource(
                        MediaItem.Subtitle(
                            Uri.parse(subtitlesUri),
                            "application/ttml+xml",
                            "und",
                            C.SELECTION_FLAG_DEFAULT
                        ),
                        C.TIME_UNSET
                    )
                // The AV source comes from the caller's item and is passed first, ahead of the
                // subtitles.
                val avItemMediaSource = baseMediaSourceFactory.createMediaSource(mediaItem)
                return MergingMediaSource(avItemMediaSource, subtitleMediaSource)
            }
            
            override fun getSupportedTypes(): IntArray {
                return baseMediaSourceFactory.supportedTypes
            }
            
            override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
                baseMediaSourceFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                return this
            }
            
            override fun setDrmSessionManagerProvider(
                drmSessionManagerProvider: DrmSessionManagerProvider
            ): MediaSource.Factory {
                baseMediaSourceFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
                return this
            }
        }
    }
}
