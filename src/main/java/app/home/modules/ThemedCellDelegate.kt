/*
 * Binds a schedule cell through a PlayableCellPresenter set up with an optional experiment theme.
 * The presenter is built once in init and receives every bind call. It matches
 * PlayableCellDelegate except that the theme is passed and showReleaseDate is not, so the
 * presenter's default decides how release dates are shown.
 */
package app.home.modules

import android.view.LayoutInflater
import app.cells.CellLayoutProvider
import app.container4.PlaybackViewModel
import app.featureflags.CliveVariant
import app.message.core.MessageHandler
import app.textlayout.ImagePreDrawLoader
import app.textlayout.TextLayouterFactory

class ThemedCellDelegate(
    cliveExperimentTheme: CliveVariant?,
    playableViewModel: PlaybackViewModel,
    messageHandler: MessageHandler,
    itemTextLayouterProvider: TextLayouterFactory?,
    cellLayoutProvider: CellLayoutProvider,
    playableCellBinderProvider: PlayableCellBinderProvider,
    layoutInflater: LayoutInflater? = null,
    cellImageComponentLayouter: ImagePreDrawLoader = ImagePreDrawLoader()
) : CellBinder<ScheduleViewHolder> {
    private val delegate: CellBinder<ScheduleViewHolder>

    init {
        // The binder is read from the provider once, at construction, rather than on each bind.
        delegate = PlayableCellPresenter(
            cliveExperimentTheme = cliveExperimentTheme,
            playableViewModel = playableViewModel,
            messageHandler = messageHandler,
            itemTextLayouterProvider = itemTextLayouterProvider,
            cellLayoutProvider = cellLayoutProvider,
            layoutInflater = layoutInflater,
            cellImageComponentLayouter = cellImageComponentLayouter,
            playableCellBinder = playableCellBinderProvider.binder
        )
    }

    override fun bind(holder: ScheduleViewHolder) {
        delegate.bind(holder)
    }
}
