package app.displayable

import app.broadcast.ContentItem
import app.media.ImageUrlTemplate
import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition

object DisplayItemDefinitionAdapter {
    /**
     * The wrapped item is mapped back through DisplayableDefinitionAdapter, so display items can
     * nest. A null item gives a null contentItem.
     */
    fun toDisplayItem(
        displayItemDefinition: DisplayableDefinition.DisplayItem,
        displayableDefinitionAdapter: DisplayableDefinitionAdapter,
    ): ContentItem.DisplayItem {
        return ContentItem.DisplayItem(
            primaryTitle = displayItemDefinition.titles.primaryTitle,
            secondaryTitle = displayItemDefinition.titles.secondaryTitle,
            tertiaryTitle = displayItemDefinition.titles.tertiaryTitle,
            squareImageTemplate = displayItemDefinition.imageUrl?.let { ImageUrlTemplate(it) },
            contentItem = displayItemDefinition.item?.let { item ->
                displayableDefinitionAdapter.toDisplayable(item)
            },
        )
    }
}
