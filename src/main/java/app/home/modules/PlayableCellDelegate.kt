/*
 * Binds a schedule cell for a playable item. It builds one PlayableCellPresenter at construction
 * and forwards every bind call to it, so each holder bound through this instance shares the same
 * view model, handler and binder.
 */
package app.home.modules

import android.view.LayoutInflater
import app.cells.CellLayoutProvider
import app.container4.PlaybackViewModel
import app.message.core.MessageHandler
import app.textlayout.ImagePreDrawLoader
import app.textlayout.TextLayouterFactory

class PlayableCellDelegate(
    playableViewModel: PlaybackViewModel,
    messageHandler: MessageHandler,
    itemTextLayouterProvider: TextLayouterFactory?,
    cellLayoutProvider: CellLayoutProvider,
    playableCellBinderProvider: PlayableCellBinderProvider,
    layoutInflater: LayoutInflater? = null,
    cellImageComponentLayouter: ImagePreDrawLoader = ImagePreDrawLoader()
) : CellBinder<ScheduleViewHolder> {
    /**
     * The binder is read from the provider once, here, and showReleaseDate is fixed to false for
     * cells built this way.
     */
    private val delegate: CellBinder<ScheduleViewHolder> = PlayableCellPresenter(
        playableViewModel = playableViewModel,
        messageHandler = messageHandler,
        itemTextLayouterProvider = itemTextLayouterProvider,
        cellLayoutProvider = cellLayoutProvider,
        layoutInflater = layoutInflater,
        cellImageComponentLayouter = cellImageComponentLayouter,
        playableCellBinder = playableCellBinderProvider.binder,
        showReleaseDate = false
    )

    override fun bind(holder: ScheduleViewHolder) {
        delegate.bind(holder)
    }
}
