package com.quarator.sounds.ui.view.moduleorplayablelist

import app.message.core.MessageHandler
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.ui.viewmodel.PlayableViewModel

/**
 * Binds the parts of a playable cell of the older lists that differ between cell kinds, as the
 * running app.home.modules.PlayableCellBinder does for the running lists. On bind the cell binder
 * calls bindActions, bindAccessibility and bindInitialState, then bindPlaybackState; it calls
 * bindPlaybackState again on every play-state change.
 */
interface PlayableCellBinder {
    fun bindActions(
        holder: CellViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlayableViewModel
    )

    fun bindAccessibility(
        holder: CellViewHolder,
        messageHandler: MessageHandler,
        playableViewModel: PlayableViewModel
    )

    fun bindInitialState(
        holder: CellViewHolder,
        playableViewModel: PlayableViewModel
    )

    fun bindPlaybackState(
        holder: CellViewHolder,
        isCurrentPlayable: Boolean,
        isPlaying: Boolean,
        metadata: PlayableMetadata,
        playableViewModel: PlayableViewModel
    )
}
