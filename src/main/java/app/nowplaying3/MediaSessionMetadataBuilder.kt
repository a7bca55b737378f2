/*
 * Turns a MediaSessionMetadata into a MediaMetadataCompat through the single public build method.
 * build first swaps in a fresh builder from the provider, so keys from a previous item, such as
 * artwork, do not carry over. Each private with step then writes its keys into that shared builder
 * field, and the result is built at the end.
 */
package app.nowplaying3

import android.graphics.Bitmap
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import app.download.DownloadState
import java.net.URL

class MediaSessionMetadataBuilder(private val mediaMetadataBuilderProvider: () -> MediaMetadataCompat.Builder) {

    companion object

    /**
     * A builder is created at construction and replaced at the start of every build call.
     */
    private var builder: MediaMetadataCompat.Builder = mediaMetadataBuilderProvider()

    private fun resetBuilder() {
        builder = mediaMetadataBuilderProvider()
    }

    /**
     * Called only when a bitmap is present, so METADATA_KEY_ART is left unset otherwise.
     */
    private fun withArt(art: Bitmap): MediaSessionMetadataBuilder {
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, art)
        return this
    }

    /**
     * A null URL leaves METADATA_KEY_ART_URI unset.
     */
    private fun withArtUri(artUrl: URL?): MediaSessionMetadataBuilder {
        artUrl?.let {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, artUrl.toString())
        }
        return this
    }

    /**
     * Any state other than Downloaded or Downloading counts as not downloaded; the status is
     * stored as a long extra.
     */
    private fun withDownloadStatus(downloadState: DownloadState): MediaSessionMetadataBuilder {
        val androidDownloadStatus = when (downloadState) {
            DownloadState.Downloaded -> MediaDescriptionCompat.STATUS_DOWNLOADED
            DownloadState.Downloading -> MediaDescriptionCompat.STATUS_DOWNLOADING
            else -> MediaDescriptionCompat.STATUS_NOT_DOWNLOADED
        }

        builder.putLong(MediaDescriptionCompat.EXTRA_DOWNLOAD_STATUS, androidDownloadStatus.toLong())
        return this
    }

    /**
     * Multiplying by 1000L makes the result a Long, so large values cannot overflow Int. For
     * example, 90 becomes 90000, while 0 becomes -1.
     */
    private fun withDuration(durationInSeconds: Int): MediaSessionMetadataBuilder {
        val durationInMilliseconds = when {
            durationInSeconds != 0 -> durationInSeconds * 1000L //convert to milliseconds
            else -> -1L
        }

        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationInMilliseconds)
        return this
    }

    /**
     * Stored as the string "true" or "false" under a custom key, not as a long.
     */
    private fun withLive(isLive: Boolean): MediaSessionMetadataBuilder {
        builder.putString(
                "IS_LIVE",
                "${isLive}"
        )
        return this
    }

    /**
     * The same text goes into both the title and display title keys.
     */
    private fun withTitle(primaryTitle: String): MediaSessionMetadataBuilder {
        builder.putString(
                MediaMetadataCompat.METADATA_KEY_TITLE,
                primaryTitle
        ).putString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                primaryTitle
        )
        return this
    }

    /**
     * A null title is still written under the "STATION" key.
     */
    private fun withStation(title: String?): MediaSessionMetadataBuilder {
        builder.putString(
                "STATION",
                title
        )
        return this
    }

    /**
     * The subtitle fills both the artist and display subtitle keys, including when it is null.
     */
    private fun withSubtitle(subtitle: String?): MediaSessionMetadataBuilder {
        builder.putString(
                MediaMetadataCompat.METADATA_KEY_ARTIST,
                subtitle
        ).putString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                subtitle
        )
        return this
    }

    fun build(mediaSessionMetadata: MediaSessionMetadata): MediaMetadataCompat {
        with(mediaSessionMetadata) {
            // Must run before the with steps so the new item starts from an empty builder.
            resetBuilder()
            withTitle(title)
            withSubtitle(subtitle)
            withDownloadStatus(downloadState)

            withArtUri(artworkUri)
            artwork?.let(::withArt)
            withLive(isLive)
            withStation(stationTitle)
            withDuration(duration)
        }

        return builder.build()
    }
}
