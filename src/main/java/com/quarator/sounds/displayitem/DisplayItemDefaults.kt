package com.quarator.sounds.displayitem

import app.common2.ArtworkUrls
import com.quarator.sounds.adapters.DisplayableAdapter
import com.quarator.sounds.rms.displayable.DisplayItemDefinition

/**
 * Turns a content API display item into DisplayItemMetadata; the item it wraps is mapped by the
 * same adapter that maps the list, so it may be of any kind.
 */
object DisplayItemDefaults {

    fun toMetadata(displayItemDefinition: DisplayItemDefinition, displayableAdapter: DisplayableAdapter): DisplayItemMetadata {
        return DisplayItemMetadata(
            id = displayItemDefinition.id,
            urn = displayItemDefinition.urn,
            primaryTitle = displayItemDefinition.titles.primary,
            secondaryTitle = displayItemDefinition.titles.secondary,
            tertiaryTitle = displayItemDefinition.titles.tertiary,
            displayItemImageUrl = displayItemDefinition.imageUrl?.let { ArtworkUrls.urlFromString(it) },
            item = displayItemDefinition.item?.let { displayableAdapter.toMetadata(it) }
        )
    }
}
