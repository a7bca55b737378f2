/*
 * Backs the station page with a toolbar, a date picker and module list built from two binding
 * sections, and a third section whose root is shown or hidden alongside a TimedRetryViewState that
 * also covers the content layout.
 */
package app.ui.stationschedule

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.home.modules.ModuleContainerView
import app.home.modules.ModuleListView
import app.ui.binding.ToolbarPanelBinding
import app.ui.state.TimedRetryViewState
import com.quarator.sounds.R

internal class StationPageViewImpl(
    binding: ToolbarPanelBinding
) : StationPageView {
    override val toolbar = binding.toolbar

    override val datePicker: DatePickerView = DatePickerImpl(binding.sectionOne)
    override val moduleListPresenter: ModuleListView = ModuleContainerView(binding.sectionTwo)
    private val root: ConstraintLayout = binding.sectionThree.root

    private val contentView = binding.contentLayout

    private val stateManager = TimedRetryViewState(root, contentView)

    /**
     * Makes the state section visible in its loading state.
     */
    override fun showContent() {
        root.visibility = View.VISIBLE
        stateManager.showLoading()
    }

    override fun showPlaceholder() {
        root.visibility = View.VISIBLE
        stateManager.showRetry()
    }

    override fun setRetryListener(listener: (() -> Unit)?) {
        stateManager.retryCallback = listener
    }

    override fun setStationTitle(stationTitle: String) {
        val onTextDescription = toolbar.resources.getString(R.string.accessibility_on_text)
        toolbar.title = stationTitle
        // For the title Jazz this reads Jazz, a space, then the accessibility_on_text string.
        toolbar.contentDescription = "$stationTitle $onTextDescription"
    }

    /**
     * The state manager is switched to content before the section is set to GONE.
     */
    override fun hideContent() {
        stateManager.showContent()
        root.visibility = View.GONE
    }

    override fun setDefaultTitle() {
        toolbar.title = toolbar.resources.getString(R.string.default_toolbar_title)
        toolbar.contentDescription = toolbar.resources.getString(R.string.panel_sound_logo)
    }
}
