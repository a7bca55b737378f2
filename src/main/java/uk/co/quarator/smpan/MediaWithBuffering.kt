/*
 * Media data variant that carries buffering figures. Its constructor passes every argument
 * straight to MediaData in the same order, with the buffering event count and buffer duration
 * filling the two positions that MediaWithProgress leaves null.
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

class MediaWithBuffering @JvmOverloads constructor(
    vpid: ContentIdentity,
    avType: MediaMetadata2.AvType,
    mediaType: MediaMetadata2.MediaType,
    mediaProgress: MediaProgress? = null,
    resolvedContentSupplier: ContentSupplier?,
    resolvedTransferFormat: ContentFormat?,
    decoderMediaBitrate: MediaBitrate,
    libraryName: DecoderLibraryName,
    libraryVersion: DecoderLibraryVersion,
    bufferingEvents: Int?,
    bufferDuration: Float?,
    mediaSet: MediaSet?
) : MediaData(
    vpid, avType, mediaType, mediaProgress, resolvedContentSupplier,
    resolvedTransferFormat, decoderMediaBitrate, libraryName, libraryVersion,
    bufferingEvents, bufferDuration, mediaSet
)
