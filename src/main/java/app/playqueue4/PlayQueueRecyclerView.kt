/*
 * Implements PlayQueueListView on a RecyclerView with a linear layout and a list adapter, and
 * hands swipe and drag gestures to a SwipeListHandler. The setters only store callbacks and
 * filters in fields. The handler's lambdas read those fields each time a gesture happens, so a
 * listener set or cleared later takes effect on the next gesture. Every callback receives the
 * adapter's current list.
 */
package app.playqueue4

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cells.LargeLayoutProvider
import app.home.modules.AccessibleViewHolder
import app.message.core.Message
import app.message.core.MessageHandler
import app.playqueue3.PlayQueueItem
import app.swipe.SwipeListHandler

class PlayQueueRecyclerView(private val recyclerView: RecyclerView, messageHandler: MessageHandler) : PlayQueueListView {
    private var adapter: PlayQueueListAdapter
    var moveListener: ((Int, Int, List<PlayQueueItem>) -> Boolean)? = null
        private set
    var listChangedListener: ((List<PlayQueueItem>) -> Unit)? = null
        private set
    var itemClickListener: ((Int, List<PlayQueueItem>) -> Unit)? = null
        private set
    /**
     * When null, every row can be swiped away.
     */
    public var dismissAllowedFilter: ((Int) -> Boolean)? = null
    /**
     * When null, no row can be dragged.
     */
    public var dragAllowedFilter: ((Int) -> Boolean)? = null

    private val context: Context get() = recyclerView.context

    /**
     * Passed to the adapter, which calls them as holders attach and detach; they forward to the
     * swipe handler.
     */
    val onAttached: (AccessibleViewHolder) -> Unit = { holder -> onHolderAttached(holder) }
    val onDetached: (AccessibleViewHolder) -> Unit = { holder -> onHolderDetached(holder) }

    init {
        adapter = PlayQueueListAdapter(messageHandler, LargeLayoutProvider(), onAttached, onDetached)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }


    private fun onHolderAttached(holder: AccessibleViewHolder){
        swipeHelper.startDrag(holder)
    }

    private fun onHolderDetached(holder: AccessibleViewHolder){
        swipeHelper.onSwiped(holder)
    }

    override fun clearItems() {
        // Detaching the adapter empties what is shown, while the adapter field and its submitted
        // list are kept.
        recyclerView.adapter = null
    }

    override fun setFilter(filter: ((Int) -> Boolean)?) {
        dragAllowedFilter = filter
    }

    override fun setItems(playQueueItemsList: List<PlayQueueItem>) {
        adapter.submitList(playQueueItemsList)
    }

    override fun setReorderEnabled(enabled: Boolean) {
        // This and setDeleteEnabled set the same swipe flag, so whichever is called last decides.
        swipeHelper.setSwipeEnabled(enabled)
    }

    override fun setDeleteEnabled(enabled: Boolean) {
        swipeHelper.setSwipeEnabled(enabled)
    }

    override fun setOnItemsChanged(listener: ((List<PlayQueueItem>) -> Unit)?) {
        listChangedListener = listener
    }

    override fun notifyItemRangeChanged(position: Int, length: Int) {
        // Announces the move to accessibility services by formatting the start position and the
        // length into the string resource.
        val messageText = context.resources.getString(R.string.play_queue_move_announcement, position, length)
        recyclerView.announceForAccessibility(messageText)
    }

    override fun setOnItemMoved(listener: ((Int, List<PlayQueueItem>) -> Unit)?) {
        itemClickListener = listener
    }

    override fun setOnItemSwapped(listener: ((Int, Int, List<PlayQueueItem>) -> Boolean)?) {
        moveListener = listener
    }

    override fun setOnItemDeleted(filter: ((Int) -> Boolean)?) {
        dismissAllowedFilter = filter
    }

    /**
     * Each lambda reads the listener fields when it runs. With a null listener a swipe does
     * nothing, a move reports false and the end of a drag is ignored.
     */
    val swipeHelper = SwipeListHandler(
        ContextCompat.getDrawable(context, R.drawable.ic_undo_horizontal_24dp),
        ContextCompat.getDrawable(context, R.drawable.ic_grab_bar),
        context.resources.getDimensionPixelSize(R.dimen.default_component_margin),
        recyclerView,
        onItemSwiped = { pos -> itemClickListener?.invoke(pos, adapter.currentList) },
        isItemSwipeable = { itemPos -> dismissAllowedFilter?.let { it(itemPos) } ?: true },
        isItemDraggable = { itemPos -> dragAllowedFilter?.let { it(itemPos) } ?: false },
        onMoveItemInProgress = { from, to -> moveListener?.let { it(from, to, adapter.currentList) } ?: false },
        onMoveItemFinished = { listChangedListener?.invoke(adapter.currentList ) }
    )
}
