/*
 * Contract that turns a media URI, an optional subtitle URI and a DRM provider into a MediaSource.
 */
package media

import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.source.MediaSource

interface MediaSourceProvider {
    fun createMediaSource(
        mediaUri: String,
        subtitlesUri: String?,
        drmSessionManagerProvider: DrmSessionManagerProvider
    ): MediaSource
}
