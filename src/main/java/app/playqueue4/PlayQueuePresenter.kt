/*
 * Connects a play queue list view to its view model and message marshal. It pushes each item list
 * from the view model into the view. Only when the queue is editable, it routes swipe removals,
 * drags and drag completion back into the view model. A removal is applied to the view model at
 * once and scheduled on the debouncer, with an undo snackbar whose action cancels the scheduled
 * delete and refreshes. The constructor also registers marshal handlers for two message classes,
 * and release must be called to flush pending work and detach the observers and listeners added in
 * init.
 */
package app.playqueue4

import androidx.lifecycle.LifecycleOwner
import app.common2.Logger2
import app.message.NoOpSnackbarMessage
import app.message.ShowSnackbarMessage
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.SendSelectFromPlayQueueStatMessage as SendSelectFromPlayQueueStat
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.playqueue3.PlayQueueItem
import app.playqueue3.PlayQueueViewModel
import com.quarator.sounds.R
import com.quarator.sounds.statscore.Click
import listupdate.ListDebouncer

class PlayQueuePresenter(
    private val viewModel: PlayQueueViewModel,
    private val messageMarshal: MessageMarshal,
    private val playQueueView: PlayQueueListView,
    private val pendingDeleteHelper: ListDebouncer,
    private var lifecycleOwner: LifecycleOwner
) {

    /**
     * Held in a field so release can remove the same instance it added; a retry event reloads the
     * queue from the view model.
     */
    private val clearQueueObserver: (Unit) -> Unit = { viewModel.refresh() }

    /**
     * An error event writes out any scheduled delete right away instead of waiting for the
     * debouncer.
     */
    private val pendingDeleteObserver: (Unit) -> Unit = { pendingDeleteHelper.flush() }

    init {
        playQueueView.setOnItemDeleted { viewModel.canMoveItem(it) }
        playQueueView.setFilter { viewModel.canMoveItem(it) }

        viewModel.items.observe(lifecycleOwner) {
            playQueueView.setItems(it)
        }

        viewModel.queueRetryEvent.addListener(clearQueueObserver)
        viewModel.queueErrorEvent.addListener(pendingDeleteObserver)

        // In the read-only branch the items-changed listener is cleared, so the end of a drag
        // never reaches the view model.
        if(viewModel.isEditable) {
            playQueueView.setDeleteEnabled(true)
            playQueueView.setReorderEnabled(true)
            // Fires when a row is swiped away; the click is tracked with that position before
            // removeItem drops the index from the list.
            playQueueView.setOnItemMoved { position, list ->
                viewModel.trackClick(Click.REMOVE_FROM_PLAY_QUEUE, position)
                removeItem(position, list)
            }

            playQueueView.setOnItemSwapped { from, to, list ->
                val result = viewModel.moveItem(from, to, list)
                // On a successful move the announced range starts one past the destination: moving
                // to index 2 in a 10-item list announces (3, 10).
                if(result) playQueueView.notifyItemRangeChanged(to + 1, list.size)
                return@setOnItemSwapped result
            }

            // Runs when a drag ends: it cancels a scheduled delete, replaces the snackbar with a
            // no-op message and commits the reordered list.
            playQueueView.setOnItemsChanged { list ->
                pendingDeleteHelper.cancelPending()
                messageMarshal.handleMessage(NoOpSnackbarMessage)
                viewModel.commitPendingMove(list)
            }
        } else {
            playQueueView.setDeleteEnabled(false)
            playQueueView.setReorderEnabled(false)
            playQueueView.setOnItemsChanged(null)
        }

        // Each message class may only get one handler; messages of another class are logged and ignored
        val playOrPauseHandler = { message: PlayOrPauseExistingPlayQueueMessage ->
            viewModel.removeItem(message.metadata)
            // Pass the message on to the parent handler
            messageMarshal.parent.handlerProvider()?.handleMessage(message)
        }
        // Registration copies the handler map, adds one entry and assigns back an immutable copy.
        // release does not remove this entry, so a second presenter built on the same marshal
        // throws here.
        val playOrPauseClass = PlayOrPauseExistingPlayQueueMessage::class
        if (messageMarshal.messageHandlers.containsKey(playOrPauseClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + playOrPauseClass.simpleName)
        }
        val playOrPauseHandlers = messageMarshal.messageHandlers.toMutableMap()
        // The map is keyed by class but its values accept any Message, so the stored lambda checks
        // the type and logs a warning rather than casting.
        playOrPauseHandlers[playOrPauseClass] = { message: Message ->
            if (message is PlayOrPauseExistingPlayQueueMessage) {
                playOrPauseHandler(message)
            } else {
                Logger2.warn(MessageMarshal::class.simpleName!!, "Ignored call to handle message of " + message::class + " with receiver for " + playOrPauseClass)
            }
        }
        messageMarshal.messageHandlers = playOrPauseHandlers.toMap()

        val selectStatHandler = { message: SendSelectFromPlayQueueStat ->
            viewModel.trackSelectFromQueue(message.statsContext)
        }
        val selectStatClass = SendSelectFromPlayQueueStat::class
        // Uses the same pattern, checked against the map that already holds the play-or-pause
        // entry.
        if (messageMarshal.messageHandlers.containsKey(selectStatClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + selectStatClass.simpleName)
        }
        val selectStatHandlers = messageMarshal.messageHandlers.toMutableMap()
        selectStatHandlers[selectStatClass] = { message: Message ->
            if (message is SendSelectFromPlayQueueStat) {
                selectStatHandler(message)
            } else {
                Logger2.warn(MessageMarshal::class.simpleName!!, "Ignored call to handle message of " + message::class + " with receiver for " + selectStatClass)
            }
        }
        messageMarshal.messageHandlers = selectStatHandlers.toMap()
    }

    /**
     * Undo action: dropping the scheduled delete and refreshing lets the view model reload the
     * list that the removal had trimmed.
     */
    private fun clearPendingDelete() {
        pendingDeleteHelper.cancelPending()
        viewModel.refresh()
    }

    private fun showUndoSnackbar() {
        val message = ShowSnackbarMessage(
            R.color.snackbar_background_alt,
            R.color.snackbar_text_alt,
            R.string.play_queue_cleared,
            R.string.undo,
            ::clearPendingDelete)
        messageMarshal.handleMessage(message)
    }

    private fun removeItem(position: Int, list: List<PlayQueueItem>) {
        // Works on a copy so the view's list is left as it is. Removing position 1 from [a, b, c]
        // shows [a, c], and the delete stays pending until the debouncer fires or is flushed.
        val newList = list.toMutableList()
        newList.removeAt(position)
        pendingDeleteHelper.scheduleUpdate(newList)
        viewModel.submitItems(newList)
        showUndoSnackbar()
    }


    fun release() {
        // Flushing first writes out any delete still pending before the listeners are detached.
        pendingDeleteHelper.flush()
        viewModel.items.removeObservers(lifecycleOwner)
        viewModel.queueRetryEvent.removeListener(clearQueueObserver)
        viewModel.queueErrorEvent.removeListener(pendingDeleteObserver)
        playQueueView.clearItems()
    }
}
