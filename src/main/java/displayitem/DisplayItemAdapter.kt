package displayitem

import app.common2.ArtworkUrls
import app.legacy.metadata.DisplayItemMetadata
import com.quarator.sounds.rms.displayable.DisplayItemDefinition
import metadata2.DisplayableMetadataMapper

/**
 * Maps a display item definition to its metadata; the wrapped item is mapped by the same
 * displayable mapper that handles the list, so it takes whatever kind it is.
 */
object DisplayItemAdapter {
    fun toMetadata(
        displayItemDefinition: DisplayItemDefinition,
        displayableMetadataMapper: DisplayableMetadataMapper
    ): DisplayItemMetadata {
        return DisplayItemMetadata(
            primaryTitle = displayItemDefinition.titles.primary,
            secondaryTitle = displayItemDefinition.titles.secondary,
            tertiaryTitle = displayItemDefinition.titles.tertiary,
            displayItemImageUrl = displayItemDefinition.imageUrl?.let { ArtworkUrls.urlFromString(it) },
            item = displayItemDefinition.item?.let { displayableMetadataMapper.toMetadata(it) }
        )
    }
}
