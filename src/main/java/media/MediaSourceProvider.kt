package media

import uk.co.quarator.smpan.P3_2

import com.google.android.exoplayer2.source.MediaSource

interface MediaSourceProvider {
    /**
     * Builds one media source per call; subtitlesUri is null when none apply.
     */
    fun createMediaSource(
        mediaUri: String,
        subtitlesUri: String?,
        drmSessionManagerProvider: P3_2
    ): MediaSource
}
