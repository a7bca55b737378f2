package app.home.modules

import app.cells.CarouselCellTheme
import app.cells.CellTheme
import app.cells.DecoratedCellTheme
import app.cells.GridCellTheme
import app.cells.ListCellTheme
import app.cells.PlainCellTheme
import app.cells.VariantTheme
import app.container4.ContainerViewModel2
import app.container4.JourneyStatsReporter
import app.container4.PlaybackViewModel
import app.container4.ScheduleItemViewModel
import app.message.core.MessageHandler
import app.displayitem.DisplayItemBinder
import app.displayitem.DisplayItemViewModel

class CellPresenterSelector(
    private val theme: CellTheme,
    private val messageHandler: MessageHandler
) {
    fun bind(holder: ScheduleViewHolder, displayableViewModel: JourneyStatsReporter) {
        if (displayableViewModel is PlaybackViewModel) {
            val binder = when (theme) {
                is PlainCellTheme -> PlayableCellPresenter2(
                    playableViewModel = displayableViewModel,
                    messageHandler = messageHandler,
                    itemTextLayouterProvider = theme.headerProvider
                )
                is ListCellTheme,
                is CarouselCellTheme,
                is GridCellTheme -> PlayableCellDelegate(
                    displayableViewModel = displayableViewModel,
                    messageHandler = messageHandler,
                    textLayouterProvider = theme.headerProvider,
                    cellLayoutProvider = theme.cellLayoutProvider,
                    playableCellBinderProvider = theme.playableCellBinderProvider
                )
                is VariantTheme -> ThemedCellDelegate(
                    variant = theme.variant,
                    displayableViewModel = displayableViewModel,
                    messageHandler = messageHandler,
                    textLayouterProvider = theme.headerProvider,
                    cellLayoutProvider = theme.cellLayoutProvider,
                    playableCellBinderProvider = theme.playableCellBinderProvider
                )
                else -> ThemedCellDelegate(
                    variant = null,
                    displayableViewModel = displayableViewModel,
                    messageHandler = messageHandler,
                    textLayouterProvider = theme.headerProvider,
                    cellLayoutProvider = theme.cellLayoutProvider,
                    playableCellBinderProvider = theme.playableCellBinderProvider
                )
            }
            binder.bind(holder)
        } else if (displayableViewModel is ContainerViewModel2) {
            if (theme is DecoratedCellTheme) {
                val delegate = ContainerHeaderBinder(displayableViewModel, messageHandler, theme.cellLayoutProvider)
                delegate.bind(holder)
            } else {
                val delegate = ContainerCellBinder(
                    containerViewModel = displayableViewModel,
                    messageHandler = messageHandler,
                    textLayouterProvider = theme.headerProvider,
                    cellLayoutProvider = theme.cellLayoutProvider
                )
                delegate.bind(holder)
            }
        } else if (displayableViewModel is ScheduleItemViewModel) {
            val delegate = ScheduleCellBinder(displayableViewModel, messageHandler, theme.headerProvider, theme.cellLayoutProvider)
            delegate.bind(holder)
        } else if (displayableViewModel is DisplayItemViewModel) {
            val delegate = DisplayItemBinder(displayableViewModel, messageHandler, theme.headerProvider, theme.cellLayoutProvider)
            delegate.bind(holder)
        }
    }
}
