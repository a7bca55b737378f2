/*
 * Builds the presenter for a carousel module whose caption is an inflated overlay layout. The
 * binding is inflated against the holder's container and installed as the holder's cell view. It
 * is then wrapped with the snap helper in a BindingOverlayView and passed to a ModulePresenter
 * along with the items and selection provider. moduleId is not read.
 */
package app.modules

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.container4.JourneyStatsReporter
import app.home.modules.CellViewHolder
import app.message.core.MessageHandler
import app.navigation2.PositionSelector
import app.ui.binding.OnwardJourneyItemBinding

class BindingModuleFactory : ModulePresenterFactory {

    override fun createPresenter(
        messageHandler: MessageHandler,
        recyclerView: RecyclerView,
        moduleViewHolder: CellViewHolder,
        snapHelper: SnapHelper?,
        moduleId: String,
        items: List<JourneyStatsReporter>?,
        selectedItemProvider: PositionSelector?
    ): ModuleView {
        // Inflated with attachToParent false, so the root is not in the container yet;
        // BindingOverlayView.addOverlayView adds it later.
        val overlayViewBinding =
            OnwardJourneyItemBinding.inflate(
                LayoutInflater.from(recyclerView.context),
                moduleViewHolder.itemViewWrapper.container,
                false
            )
        moduleViewHolder.cellView = overlayViewBinding.root
        val overlayView = BindingOverlayView(overlayViewBinding, moduleViewHolder, snapHelper)
        return ModulePresenter(
            messageHandler,
            items,
            selectedItemProvider,
            overlayView,
            recyclerView
        )
    }

}
