package uk.co.quarator.smpan.media.model

/**
 * Content fields that replace those of a [MediaMetadata] in [MediaMetadata.mergeWith]; a null field
 * keeps the current value.
 */
class MetadataOverrides(
    val title: Title? = null,
    val subtitle: Subtitle? = null,
    val description: Description? = null,
    val contentIdentifier: ContentIdentity? = null,
    val contentEpisodePid: ContentEpisodePid? = null,
    val contentHoldingImage: ContentHoldingImage? = null
)
