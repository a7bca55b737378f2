/*
 * Converts a broadcast display item into legacy display metadata: the three titles are copied as
 * they are, the image URL template goes through the URL converter, and the nested displayable goes
 * through the mapper passed in.
 */
package metadata

import app.broadcast.ContentItem
import app.legacy.metadata.DisplayItemMetadata
import app.legacymetadata.mappers.LegacyDisplayableMetadataMapper
import app.legacymetadata.mappers.UrlConverter

class MetadataConverter(private val safeURLAdapter: UrlConverter) {
    fun convert(
        displayableMetadata: ContentItem.DisplayItem,
        legacyDisplayableMetadataAdapter: LegacyDisplayableMetadataMapper
    ): DisplayItemMetadata {
        return DisplayItemMetadata(
            primaryTitle = displayableMetadata.primaryTitle,
            secondaryTitle = displayableMetadata.secondaryTitle,
            tertiaryTitle = displayableMetadata.tertiaryTitle,
            displayItemImageUrl = displayableMetadata.imageUrlTemplate?.value?.let {
                // A null template or template value leaves the image URL null without calling the
                // converter.
                safeURLAdapter.resolveUrl(it)
            },
            item = displayableMetadata.displayable?.let {
                // A missing displayable likewise yields a null item, skipping the mapper.
                legacyDisplayableMetadataAdapter.toDisplayableMetadata(it)
            }
        )
    }
}
