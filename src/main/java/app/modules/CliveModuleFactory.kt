/*
 * Builds the presenter for the live-station module: a LiveOverlayView over the holder's existing
 * top and bottom sections, driven by a CliveModulePresenter that also receives the variant flag.
 * Nothing is inflated here, and moduleId is not read.
 */
package app.modules

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.container4.JourneyStatsReporter
import app.featureflags.CliveVariant
import app.home.modules.CellViewHolder
import app.message.core.MessageHandler
import app.navigation2.PositionSelector

class CliveModuleFactory(
    private val cliveVariant: CliveVariant
) : ModulePresenterFactory {

    override fun createPresenter(
        messageHandler: MessageHandler,
        recyclerView: RecyclerView,
        moduleViewHolder: CellViewHolder,
        snapHelper: SnapHelper?,
        moduleId: String,
        items: List<JourneyStatsReporter>?,
        selectedItemProvider: PositionSelector?
    ): ModuleView {
        val overlayView = LiveOverlayView(moduleViewHolder, snapHelper)
        return CliveModulePresenter(
            cliveVariant,
            messageHandler,
            items,
            selectedItemProvider,
            overlayView,
            recyclerView
        )
    }

}
