package com.quarator.sounds.ui.view.playqueue

import androidx.appcompat.widget.SwitchCompat
import app.cells.CellTheme
import app.message.core.MessageHandler
import com.quarator.sounds.ui.viewmodel.ContainerEventHandler

/**
 * The play queue sheet: its list of items, the autoplay switch and the close button.
 */
interface PlayQueueView {
    val autoplaySwitch: SwitchCompat
    fun setAutoplayChangedListener(function: ((isChecked: Boolean) -> Unit)?)
    fun clearAdapter()
    fun setCloseClickListener(onClickListener: () -> Unit)
    fun setItems(displayableList: List<ContainerEventHandler>, messageHandler: MessageHandler, theme: CellTheme)
    fun scrollToCentrePosition(itemIndex: Int)
}
