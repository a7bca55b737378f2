package com.quarator.sounds.ui.viewmodel

import com.quarator.sounds.playback.metadata.DisplayableMetadata
import com.quarator.sounds.stats.ContainerContext
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin

/**
 * An item view model of a module: bound to the metadata of one displayable, and unbound when the
 * module lets go of it.
 */
interface ContainerEventHandler {
    fun bind(
        displayableMetadata: DisplayableMetadata,
        journeyOrigin: JourneyOrigin,
        journeyCurrentState: JourneyCurrentState,
        containerContext: ContainerContext? = null,
        positionLabel: String? = null
    )

    fun unbind()
}
