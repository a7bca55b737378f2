package media.subtitle

import com.google.android.exoplayer2.source.MediaSource

import useragent.UserAgentStringBuilder

/**
 * Builds the [MediaSource] for a media URI, optionally adding subtitles based on the subtitle
 * URL's format.
 */
internal interface MediaSourceProvider {
    /**
     * A null subtitlesUri means no subtitle source is added.
     */
    fun createMediaSource(
        mediaUri: String,
        subtitlesUri: String?,
        userAgentStringBuilder: UserAgentStringBuilder,
    ): MediaSource
}
