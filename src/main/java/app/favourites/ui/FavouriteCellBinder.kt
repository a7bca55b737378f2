/*
 * Binds a favourite cell by letting a playable-cell presenter fill the wrapped holder, then
 * turning the wrapper's extra button into a delete control. Both the presenter and the delete
 * action use the toggle's playable view model. Clicking sends a delete message through the shared
 * handler instead of changing the list here.
 */
package app.favourites.ui

import android.view.LayoutInflater
import android.view.View
import app.cells.CellLayoutProvider
import app.container4.FavouriteToggle
import app.message.core.MessageHandler
import app.messages.DeleteFavouriteMessage
import app.home.modules.CellBinder
import app.home.modules.PlainCellBinder
import app.home.modules.PlayableCellPresenter
import app.home.modules.ScheduleViewHolder
import app.home.modules.WrappedCellViewHolder
import app.textlayout.ImagePreDrawLoader
import app.textlayout.TextLayouterFactory
import playable.labels.PlayableSummaryDescriber

class FavouriteCellBinder(
        private val favouriteViewModel: FavouriteToggle,
        private val messageHandler: MessageHandler,
        itemTextLayouterProvider: TextLayouterFactory?,
        cellLayoutProvider: CellLayoutProvider,
        layoutInflater: LayoutInflater? = null,
        cellImageComponentLayouter: ImagePreDrawLoader = ImagePreDrawLoader()
) : CellBinder<WrappedCellViewHolder> {

    private val adapterHelper = PlayableSummaryDescriber()

    private val cellAdapter: CellBinder<ScheduleViewHolder> =
            PlayableCellPresenter(
                    playableViewModel = favouriteViewModel.playableViewModel,
                    messageHandler = messageHandler,
                    itemTextLayouterProvider = itemTextLayouterProvider,
                    cellLayoutProvider = cellLayoutProvider,
                    cellImageComponentLayouter = cellImageComponentLayouter,
                    layoutInflater = layoutInflater,
                    playableCellBinder = PlainCellBinder()
            )

    /**
     * Hands a delete request keyed by the playable's metadata to the message handler; nothing is
     * removed in this class.
     */
    private fun onFavouriteClicked(view: View) {
        val deleteMessage = DeleteFavouriteMessage(favouriteViewModel.playableViewModel.metadata)
        messageHandler.handleMessage(deleteMessage)
    }

    override fun bind(holder: WrappedCellViewHolder) {
        // Base content is bound first, so the button settings below are applied after the
        // presenter has finished with the holder.
        cellAdapter.bind(holder)
        holder.itemViewWrapper.button.apply {
            // A null selected counts as false, so the button shows only when selected is exactly
            // true; GONE also frees its layout space.
            visibility = if (favouriteViewModel.selected ?: false) View.VISIBLE else View.GONE
            setOnClickListener { onFavouriteClicked(it) }
            // The label fills the delete string with the playable's summary, so a screen reader
            // names which favourite gets deleted.
            contentDescription = holder.resources.getString(
                    R.string.acc_cell_delete_favourite,
                    adapterHelper.describe(favouriteViewModel.playableViewModel, holder.resources)
            )
        }
    }

}
