package uk.co.quarator.smpan

import media.metadata.KeyValue
import uk.co.quarator.smpan.media.model.ContentFormat
import uk.co.quarator.smpan.media.model.ContentSupplier

/**
 * One way to reach the content: its URL (with the subtitle URL), who supplies it, the decoder that
 * plays it, if one has been chosen yet, and its transfer format.
 */
class ResolvedContentConnection(
    val key: KeyValue,
    val supplier: ContentSupplier?,
    val decoder: Player?,
    val format: ContentFormat,
)
