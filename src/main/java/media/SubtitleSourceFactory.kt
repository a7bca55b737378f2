package media

import P9.F_2
import P9.k_2

import T8.D0_2

import Y8.x_2

import android.net.Uri

import x9.A_2
import x9.J_2
import x9.b0_2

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
        baseMediaSourceFactory: A_2.a_2,
        subtitlesUri: String,
        dataSourceFactory: k_2.a_2
    ): A_2.a_2 {
        return createSubtitleFactory(baseMediaSourceFactory, subtitlesUri, dataSourceFactory)
    }
    
    private fun createSubtitleFactory(
        baseMediaSourceFactory: A_2.a_2,
        subtitlesUri: String,
        dataSourceFactory: k_2.a_2
    ): A_2.a_2 {
        // Wraps the base factory: a merges subtitles in, while b and c delegate straight to the
        // base.
        return object : A_2.a_2 {
            override fun a(mediaItem: D0_2): A_2 {
                // The subtitle source is rebuilt on every call, always as TTML with the
                // undetermined language code "und".
                val subtitleMediaSource = b0_2
                    .b_2(dataSourceFactory)
                    .a(
                        D0_2.k_2(
                            Uri.parse(subtitlesUri),
                            "application/ttml+xml",
                            "und",
                            1
                        ),
                        -9223372036854775807L // Long.MIN_VALUE + 1, an unset time
                    )
                // The AV source comes from the caller's item and is passed first, ahead of the
                // subtitles.
                val avItemMediaSource = baseMediaSourceFactory.a(mediaItem)
                return J_2(avItemMediaSource, subtitleMediaSource)
            }
            
            override fun b(loadErrorHandlingPolicy: F_2): A_2.a_2 {
                return baseMediaSourceFactory.b(loadErrorHandlingPolicy)
            }
            
            override fun c(
                drmSessionManagerProvider: x_2
            ): A_2.a_2 {
                return baseMediaSourceFactory.c(drmSessionManagerProvider)
            }
        }
    }
}
