package app.home.modules

import app.cells.CellLayoutProvider
import app.container4.ContainerItemViewModel
import app.message.core.MessageHandler

/**
 * Binds a container into a header-style cell. The header layout comes from the theme's cell
 * layout provider, and its titles keep their own layout, so no text layouter is used.
 */
class ContainerHeaderBinder(
    containerViewModel: ContainerItemViewModel,
    messageHandler: MessageHandler,
    cellLayoutProvider: CellLayoutProvider
) : CellBinder<ScheduleViewHolder> {
    private val delegate: CellBinder<ScheduleViewHolder> = ContainerCellBinder(
        containerViewModel = containerViewModel,
        messageHandler = messageHandler,
        textLayouterProvider = null,
        cellLayoutProvider = cellLayoutProvider
    )

    override fun bind(holder: ScheduleViewHolder) {
        delegate.bind(holder)
    }
}
