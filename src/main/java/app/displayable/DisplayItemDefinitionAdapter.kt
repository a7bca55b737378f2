package app.displayable

import app.broadcast.ContentItem
import app.media.ImageUrlTemplate
import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition

object DisplayItemDefinitionAdapter {
    /**
     * The wrapped item is mapped back through DisplayableDefinitionAdapter, so display items can
     * nest. A null item gives a null displayable.
     */
    fun toDisplayItem(
        displayItemDefinition: DisplayableDefinition.DisplayItem,
        displayableDefinitionAdapter: DisplayableDefinitionAdapter,
    ): ContentItem.DisplayItem {
        return ContentItem.DisplayItem(
            primaryTitle = displayItemDefinition.titles.primary,
            secondaryTitle = displayItemDefinition.titles.secondary,
            tertiaryTitle = displayItemDefinition.titles.tertiary,
            imageUrlTemplate = displayItemDefinition.imageUrl?.let { ImageUrlTemplate(it) },
            displayable = displayItemDefinition.displayableDefinition?.let { item ->
                displayableDefinitionAdapter.toDisplayable(item)
            },
        )
    }
}
