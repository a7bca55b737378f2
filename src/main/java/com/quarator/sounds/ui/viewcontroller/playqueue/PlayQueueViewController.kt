package com.quarator.sounds.ui.viewcontroller.playqueue

import com.quarator.sounds.messages.navigation.DismissMessage
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.playqueue.PlayQueueView
import com.quarator.sounds.ui.view.theme.ViewTheme
import com.quarator.sounds.ui.viewmodel.PlayableViewModel
import com.quarator.sounds.ui.viewmodel.playqueue.PlayQueueViewModel

/**
 * Finishes setup in init, so the view is fully wired as soon as the controller is constructed.
 */
class PlayQueueViewController(private val viewModel: PlayQueueViewModel,
                              private val messageHandler: MessageHandler,
                              private val playQueueView: PlayQueueView) {

    init {
        playQueueView.bind(viewModel.items, messageHandler, ViewTheme())

        // Reset sends the dismiss message before telling the view model.
        playQueueView.setOnReset {
            messageHandler.handle(DismissMessage)
            viewModel.onDismissed()
        }
        playQueueView.setOnShuffleChanged { isChecked ->
            viewModel.setShuffle(isChecked)
        }
        playQueueView.getShuffleCheckBox().isChecked = viewModel.isShuffleOn

        // Runs after bind so the view already holds the items it scrolls among.
        scrollToPlayingItem()
    }

    fun reset() {
        playQueueView.reset()
    }

    // Scrolls to the last item that is the current playable, if any.
    private fun scrollToPlayingItem() {
        // If indices 1 and 3 are current, this scrolls to 3. If none are, the fold stays null and
        // nothing scrolls.
        viewModel.items.foldIndexed(null as Int?) { index, previousValue, item ->
            (item as? PlayableViewModel)?.takeIf { it.isCurrentPlayable() }?.let { index } ?: previousValue
        }?.also {
            playQueueView.scrollToPosition(it)
        }
    }
}
