/*
 * Picks a mapper by the displayable's runtime type and returns what that mapper builds. Display
 * items are also handed this adapter, so DisplayItemDefaults maps the item each one wraps through
 * toMetadata again. That nesting recurses until it reaches an item of another kind, or a display
 * item with no wrapped item.
 */
package com.quarator.sounds.adapters

import com.quarator.sounds.displayitem.DisplayItemDefaults
import com.quarator.sounds.playback.metadata.DisplayableMetadata
import com.quarator.sounds.playback.metadata.MetadataDefaults
import com.quarator.sounds.playback.metadata.MetadataProvider
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.rms.displayable.BroadcastSummaryDefinition
import com.quarator.sounds.rms.displayable.ContainerDefinition
import com.quarator.sounds.rms.displayable.DisplayItemDefinition
import com.quarator.sounds.rms.displayable.Displayable
import com.quarator.sounds.rms.displayable.LiveSearchResultItem
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.displayable.SegmentDefinition

/**
 * Turns each kind of content API displayable into the metadata the module item view models bind.
 */
class DisplayableAdapter(
        private val displayItemDefaults: DisplayItemDefaults,
        private val metadataSource: MetadataSource,
        private val metadataProvider: MetadataProvider,
        private val metadataDefaults: MetadataDefaults
) {

    /**
     * Segments and live search results have no metadata of this kind and map to null.
     */
    fun toMetadata(displayable: Displayable): DisplayableMetadata? {
        // This when is an expression with no else branch, so it compiles only while its branches
        // cover every subtype of Displayable, and a new subtype needs a branch here. The first
        // matching is-check wins.
        return when (displayable) {
            is DisplayItemDefinition -> displayItemDefaults.toMetadata(displayable, this)
            is PlayableDefinition -> metadataSource.toPlayableMetadata(displayable)
            is BroadcastSummaryDefinition -> metadataProvider.toScheduleMetadata(displayable)
            is ContainerDefinition -> metadataDefaults.toContainerMetadata(displayable)
            is SegmentDefinition -> null
            is LiveSearchResultItem -> null
        }
    }
}
