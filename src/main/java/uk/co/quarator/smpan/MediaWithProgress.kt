/*
 * Media data variant for content whose progress is known, so mediaProgress is non-null here, and
 * it never carries buffering figures.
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

class MediaWithProgress(
    vpid: ContentIdentity,
    avType: MediaMetadata2.AvType,
    mediaType: MediaMetadata2.MediaType,
    mediaProgress: MediaProgress,
    resolvedContentSupplier: ContentSupplier?,
    resolvedTransferFormat: ContentFormat?,
    mediaBitrate: MediaBitrate,
    libraryName: DecoderLibraryName,
    libraryVersion: DecoderLibraryVersion,
    mediaSet: MediaSet?
) : MediaData(
    vpid, avType, mediaType, mediaProgress, resolvedContentSupplier,
    resolvedTransferFormat, mediaBitrate, libraryName, libraryVersion, null, null, mediaSet
)
