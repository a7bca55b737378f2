/*
 * Wires a play queue view to its view model at construction: it fills the list, routes close and
 * autoplay-switch events back to the model, sets the switch from the shuffle state and scrolls to
 * the playing item.
 */
package com.quarator.sounds.ui.viewcontroller.playqueue

import app.flags.ui.DismissMessage
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.playqueue.PlayQueueView
import app.cells.DefaultTheme
import com.quarator.sounds.ui.viewmodel.PlayableViewModel
import com.quarator.sounds.ui.viewmodel.playqueue.PlayQueueViewModel

class PlayQueueViewController(private val viewModel: PlayQueueViewModel,
                              private val messageHandler: MessageHandler,
                              private val playQueueView: PlayQueueView) {

    init {
        playQueueView.setItems(viewModel.items, messageHandler, DefaultTheme())

        playQueueView.setCloseClickListener {
            messageHandler.handle(DismissMessage)
            viewModel.onDismissed()
        }
        playQueueView.setAutoplayChangedListener { isChecked ->
            viewModel.setShuffle(isChecked)
        }
        playQueueView.autoplaySwitch.isChecked = viewModel.isShuffleOn

        scrollToPlayingItem()
    }

    fun reset() {
        playQueueView.clearAdapter()
    }

    // Scrolls to the last item that is the current playable, if any.
    private fun scrollToPlayingItem() {
        // Each current PlayableViewModel replaces the carried index and other items keep it, so
        // for [A, B*, C, D*] the fold yields 3; with no match it stays null and no scroll happens.
        viewModel.items.foldIndexed(null as Int?) { index, previousValue, item ->
            (item as? PlayableViewModel)?.takeIf { it.isCurrentPlayable() }?.let { index } ?: previousValue
        }?.also {
            playQueueView.scrollToCentrePosition(it)
        }
    }
}
