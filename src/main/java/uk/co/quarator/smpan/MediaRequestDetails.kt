/*
 * Passes all twelve of its values straight to MediaData and only redefines equality and hashing.
 * Two instances are equal when both are MediaRequestDetails and MediaData's own comparison agrees.
 * Every instance hashes to the same value, which is taken from the class.
 */
package uk.co.quarator.smpan

import decoder.DecoderLibraryName
import decoder.DecoderLibraryVersion
import media.metadata.MediaMetadata2.AvType
import media.metadata.MediaMetadata2.MediaType
import app.metrics.MediaBitrate
import app.metrics.MediaProgress
import uk.co.quarator.smpan.media.model.ContentIdentity
import uk.co.quarator.smpan.media.model.ContentFormat
import uk.co.quarator.smpan.media.model.ContentSupplier

/**
 * Adds no state of its own; equality and hashing are decided here so a MediaRequestDetails never
 * equals a plain MediaData.
 */
class MediaRequestDetails @JvmOverloads constructor(vpid: ContentIdentity,
                          avType: AvType,
                          mediaType: MediaType,
                          mediaProgress: MediaProgress,
                          resolvedContentSupplier: ContentSupplier,
                          resolvedTransferFormat: ContentFormat,
                          decoderMediaBitrate: MediaBitrate,
                          libraryName: DecoderLibraryName,
                          libraryVersion: DecoderLibraryVersion,
                          bufferingEvents: Int?,
                          bufferDuration: Float?,
                          mediaSet: app.mediaselector.client.MediaSet?
) : MediaData(vpid,
        avType,
        mediaType,
        mediaProgress,
        resolvedContentSupplier,
        resolvedTransferFormat,
        decoderMediaBitrate,
        libraryName,
        libraryVersion,
        bufferingEvents,
        bufferDuration,
        mediaSet
){
    override fun equals(other: Any?): Boolean {
        // The type check comes first, so MediaData's comparison runs only when the other object is
        // also a MediaRequestDetails.
        return other is MediaRequestDetails && super.equals(other)
    }

    override fun hashCode(): Int {
        // All instances share one hash, so equal objects always agree on it, and hashed
        // collections must rely on equals to tell instances apart.
        return MediaRequestDetails::class.java.hashCode()
    }
}
