package media

import uk.co.quarator.smpan.P3_2

import x9.A_2

interface MediaSourceProvider {
    /**
     * Builds one media source per call; subtitlesUri is null when none apply.
     */
    fun createMediaSource(
        mediaUri: String,
        subtitlesUri: String?,
        drmSessionManagerProvider: P3_2
    ): A_2
}
