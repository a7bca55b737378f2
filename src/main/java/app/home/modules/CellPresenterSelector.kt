/*
 * Binds one list cell by choosing a binder from both the view model's runtime type and the theme's
 * runtime type, building it, and calling bind on the holder. A new binder is created on every call
 * and nothing is cached, so each call depends only on its arguments and the two constructor
 * fields. Playable items get the richest choice: a plain presenter, a shared delegate, or a themed
 * delegate that takes the variant, or null for any theme not listed.
 */
package app.home.modules

import app.cells.CarouselTheme
import app.cells.CellTheme
import app.cells.ContainerCellTheme
import app.cells.GridCellTheme
import app.cells.NoticeCellTheme
import app.cells.PlainCellTheme
import app.cells.VariantTheme
import app.container4.ContainerItemViewModel
import app.container4.JourneyStatsReporter
import app.container4.PlaybackViewModel
import app.container4.ScheduleItemViewModel
import app.message.core.MessageHandler
import app.displayitem.DisplayItemViewModel

class CellPresenterSelector(
    private val theme: CellTheme,
    private val messageHandler: MessageHandler
) {
    /**
     * The view model checks run in order, so one matching several types takes the first branch;
     * one matching none of the four leaves the holder untouched, with no error.
     */
    fun bind(holder: ScheduleViewHolder, displayableViewModel: JourneyStatsReporter) {
        if (displayableViewModel is PlaybackViewModel) {
            // The theme checks are also ordered; only PlainCellTheme skips the layout and binder
            // providers, and the else branch catches every other theme with a null variant.
            val binder = when (theme) {
                is PlainCellTheme -> PlainPlayableCellPresenter(
                    playableViewModel = displayableViewModel,
                    messageHandler = messageHandler,
                    itemTextLayouterProvider = theme.getHeaderProvider()
                )
                is NoticeCellTheme,
                is CarouselTheme,
                is GridCellTheme -> PlayableCellDelegate(
                    playableViewModel = displayableViewModel,
                    messageHandler = messageHandler,
                    itemTextLayouterProvider = theme.getHeaderProvider(),
                    cellLayoutProvider = theme.cellLayoutProvider,
                    playableCellBinderProvider = theme.playableCellBinderProvider
                )
                is VariantTheme -> ThemedCellDelegate(
                    cliveExperimentTheme = theme.variant,
                    playableViewModel = displayableViewModel,
                    messageHandler = messageHandler,
                    itemTextLayouterProvider = theme.getHeaderProvider(),
                    cellLayoutProvider = theme.cellLayoutProvider,
                    playableCellBinderProvider = theme.playableCellBinderProvider
                )
                else -> ThemedCellDelegate(
                    cliveExperimentTheme = null,
                    playableViewModel = displayableViewModel,
                    messageHandler = messageHandler,
                    itemTextLayouterProvider = theme.getHeaderProvider(),
                    cellLayoutProvider = theme.cellLayoutProvider,
                    playableCellBinderProvider = theme.playableCellBinderProvider
                )
            }
            binder.bind(holder)
        } else if (displayableViewModel is ContainerItemViewModel) {
            // A ContainerCellTheme gets the header binder, which uses the cell layout provider but
            // not the theme's header text provider.
            if (theme is ContainerCellTheme) {
                val delegate = ContainerHeaderBinder(displayableViewModel, messageHandler, theme.cellLayoutProvider)
                delegate.bind(holder)
            } else {
                val delegate = ContainerCellBinder(
                    containerViewModel = displayableViewModel,
                    messageHandler = messageHandler,
                    textLayouterProvider = theme.getHeaderProvider(),
                    cellLayoutProvider = theme.cellLayoutProvider
                )
                delegate.bind(holder)
            }
        } else if (displayableViewModel is ScheduleItemViewModel) {
            // Schedule items use the same binder for every theme.
            val delegate = ScheduleCellBinder(displayableViewModel, messageHandler, theme.getHeaderProvider(), theme.cellLayoutProvider)
            delegate.bind(holder)
        } else if (displayableViewModel is DisplayItemViewModel) {
            val delegate = DisplayItemBinder(displayableViewModel, messageHandler, theme.getHeaderProvider(), theme.cellLayoutProvider)
            delegate.bind(holder)
        }
    }
}
