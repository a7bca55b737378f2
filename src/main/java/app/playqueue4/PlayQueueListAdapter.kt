/*
 * Shows play queue items in a RecyclerView as header rows and playable rows. getItemViewType tags
 * each item, onCreateViewHolder inflates a TitleViewHolder or AccessibleViewHolder for that tag,
 * and onBindViewHolder builds a new binder on every bind, handing playable binders the message
 * handler, the layout provider and both click callbacks. List diffing uses the item type's
 * diffCallback.
 */
package app.playqueue4

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.cells.LargeLayoutProvider
import app.home.modules.AccessibleViewHolder
import app.home.modules.TitleViewHolder
import app.message.core.MessageHandler
import app.textlayout.TitleTextRendererFactory
import app.playqueue3.PlayQueueItem as PlayQueueListItem
import provider.ServiceProvider

class PlayQueueListAdapter(
    private val messageHandler: MessageHandler,
    private val cellLayoutProvider: LargeLayoutProvider,
    private var onItemReorderButtonClick: ((AccessibleViewHolder) -> Unit)?,
    private var onItemDeleteButtonClick: ((AccessibleViewHolder) -> Unit)?
) : ListAdapter<PlayQueueListItem, RecyclerView.ViewHolder>(PlayQueueListItem.diffCallback) {

    /**
     * The when compiles without an else only because Header and Playable cover every
     * PlayQueueItem; the 0 and 1 it returns must stay in step with onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is PlayQueueListItem.Header -> 0
            is PlayQueueListItem.Playable -> 1
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branches on the holder class, which onCreateViewHolder chose from this position's view
        // type, so each cast matches the item at that position.
        when (holder) {
            is TitleViewHolder -> PlayQueueHeaderBinder(getItem(position) as PlayQueueListItem.Header).bind(holder)
            is AccessibleViewHolder -> PlayQueueItemBinder(
                playQueueListItem = getItem(position) as PlayQueueListItem.Playable,
                messageHandler = messageHandler,
                itemTextLayouterProvider = TitleTextRendererFactory(),
                cellLayoutProvider = cellLayoutProvider,
                playableCellBinderProvider = ServiceProvider(),
                onItemReorderButtonClick,
                onItemDeleteButtonClick
            ).bind(holder)
        }
    }

    /**
     * An unknown view type throws ClassCastException; playable rows use the layout the provider
     * returns for true.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.playqueue_section_header_layout, parent, false)
                return TitleViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(cellLayoutProvider.getLayoutResId(true), parent, false)
                return AccessibleViewHolder(view)
            }
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    /**
     * For playable rows only, clears the image component and invokes the recycle callback, each if
     * present, before super runs.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? AccessibleViewHolder)?.let { accessibleViewHolder ->
            accessibleViewHolder.imageComponent?.clearImages()
            accessibleViewHolder.recycleCallback?.invoke()
        }
        super.onViewRecycled(holder)
    }

    companion object
}
