/*
 * Carries the session's playback details as a MediaData subclass whose equality is MediaData's,
 * limited to PlaybackSessionInfo instances.
 */
package uk.co.quarator.smpan

import app.mediaselector.client.MediaSet
import app.metrics.MediaBitrate
import app.metrics.MediaProgress
import decoder.DecoderLibraryName
import decoder.DecoderLibraryVersion
import media.metadata.MediaMetadata2.AvType
import media.metadata.MediaMetadata2.MediaType
import uk.co.quarator.smpan.media.model.ContentFormat
import uk.co.quarator.smpan.media.model.ContentIdentity
import uk.co.quarator.smpan.media.model.ContentSupplier

/**
 * Information related to the playing session.
 */
class PlaybackSessionInfo @JvmOverloads constructor(
    vpid: ContentIdentity?,
    avType: AvType?,
    mediaType: MediaType?,
    mediaProgress: MediaProgress?,
    resolvedContentSupplier: ContentSupplier?,
    resolvedTransferFormat: ContentFormat?,
    decoderMediaBitrate: MediaBitrate?,
    libraryName: DecoderLibraryName,
    libraryVersion: DecoderLibraryVersion,
    bufferingEvents: Int?,
    bufferDuration: Float?, mediaSet: MediaSet?
): MediaData(vpid, avType, mediaType, mediaProgress, resolvedContentSupplier, resolvedTransferFormat, decoderMediaBitrate, libraryName, libraryVersion, bufferingEvents, bufferDuration, mediaSet) {

    /**
     * Only another PlaybackSessionInfo can be equal; field comparison is left to MediaData.
     */
    override fun equals(other: Any?): Boolean {
        return other is PlaybackSessionInfo && super.equals(other)
    }

    /**
     * Every instance returns the same class-based hash, which stays consistent with equals but
     * puts all instances in one bucket of a hash-based collection.
     */
    override fun hashCode(): Int {
        return PlaybackSessionInfo::class.java.hashCode()
    }
}
