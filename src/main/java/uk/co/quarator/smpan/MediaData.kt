/*
 * Two reports are equal when all twelve fields match. Comparison uses ==, so two nulls in the same
 * field count as equal. The hash is built from the same fields in the same order, multiplying by
 * 31 at each step, with null counting as 0, so equal reports give equal hashes. The class is open,
 * and the type check in equals accepts any subclass. A subclass instance with the same fields
 * therefore equals a plain MediaData.
 */
package uk.co.quarator.smpan

import app.mediaselector.client.MediaSet
import app.metrics.MediaBitrate
import app.metrics.MediaProgress
import decoder.DecoderLibraryName
import decoder.DecoderLibraryVersion
import media.metadata.MediaMetadata2
import uk.co.quarator.smpan.media.model.ContentFormat
import uk.co.quarator.smpan.media.model.ContentIdentity
import uk.co.quarator.smpan.media.model.ContentSupplier

/**
 * What a playing session reports about its media: what plays, from where, at which bitrate, on
 * which decoder, and how much it buffered. Two instances are equal when all fields are.
 */
open class MediaData(
    val vpid: ContentIdentity?,
    val avType: MediaMetadata2.AvType?,
    val mediaType: MediaMetadata2.MediaType?,
    val mediaProgress: MediaProgress?,
    val resolvedContentSupplier: ContentSupplier?,
    val resolvedTransferFormat: ContentFormat?,
    val decoderMediaBitrate: MediaBitrate?,
    val libraryName: DecoderLibraryName,
    val libraryVersion: DecoderLibraryVersion,
    val bufferingEvents: Int?,
    val bufferDuration: Float?,
    val mediaSet: MediaSet?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A subclass instance passes this check, so it is compared only by the fields listed here.
        if (other !is MediaData) return false
        return vpid == other.vpid &&
                avType == other.avType &&
                mediaType == other.mediaType &&
                mediaProgress == other.mediaProgress &&
                resolvedContentSupplier == other.resolvedContentSupplier &&
                resolvedTransferFormat == other.resolvedTransferFormat &&
                decoderMediaBitrate == other.decoderMediaBitrate &&
                libraryName == other.libraryName &&
                libraryVersion == other.libraryVersion &&
                bufferingEvents == other.bufferingEvents &&
                bufferDuration == other.bufferDuration &&
                mediaSet == other.mediaSet
    }

    override fun hashCode(): Int {
        // The starting value is the first field's hash, or 0 when that field is null.
        var result = vpid?.hashCode() ?: 0
        result = 31 * result + (avType?.hashCode() ?: 0)
        result = 31 * result + (mediaType?.hashCode() ?: 0)
        result = 31 * result + (mediaProgress?.hashCode() ?: 0)
        result = 31 * result + (resolvedContentSupplier?.hashCode() ?: 0)
        result = 31 * result + (resolvedTransferFormat?.hashCode() ?: 0)
        result = 31 * result + (decoderMediaBitrate?.hashCode() ?: 0)
        // The library name and version are never null, so they need no null check.
        result = 31 * result + libraryName.hashCode()
        result = 31 * result + libraryVersion.hashCode()
        // The Int is its own hash, so null and 0 both add 0. For example, a result of 5 before
        // this step becomes 155 + 3 = 158 when the count is 3.
        result = 31 * result + (bufferingEvents ?: 0)
        result = 31 * result + (bufferDuration?.hashCode() ?: 0)
        result = 31 * result + (mediaSet?.hashCode() ?: 0)
        return result
    }
}
