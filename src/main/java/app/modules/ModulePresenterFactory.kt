package app.modules

import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.container4.JourneyStatsReporter
import app.home.modules.CellViewHolder
import app.message.core.MessageHandler
import app.navigation2.PositionSelector

/**
 * Create a [ModulePresenter] given a [List] of [JourneyStatsReporter] and a [PositionSelector]
 */
interface ModulePresenterFactory {
    /**
     * [createPresenter] will create a new [ModulePresenter] with the given parameters.
     *
     * @param messageHandler Message handler allowing us to navigate to schedule.
     * @param recyclerView The given [RecyclerView]
     * @param moduleViewHolder The given [CellViewHolder]
     * @param snapHelper An optional snap helper that can work with the [RecyclerView]
     * @param moduleId The id of the module.
     * @param items An cached reference to the [JourneyStatsReporter] of the module
     * @param selectedItemProvider An interfaces that describes the way an item is selected in the module
     */
    fun createPresenter(messageHandler: MessageHandler,
                        recyclerView: RecyclerView,
                        moduleViewHolder: CellViewHolder,
                        snapHelper: SnapHelper?,
                        moduleId: String,
                        items: List<JourneyStatsReporter>?,
                        selectedItemProvider: PositionSelector?): ModuleView
}
