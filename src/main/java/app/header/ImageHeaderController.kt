/*
 * Sets up a screen's header area on top of BaseModuleView. The scrollable container starts hidden,
 * and showError reveals it and builds a ProgrammeHeaderView over the player-controls view. That
 * view goes to the image-header provider passed to the base class, which returns a
 * ContainerPagePresenter. The presenter is kept so hideLoading can reset its header image before
 * the base class runs. moduleController exposes a TimedRetryViewState built from the root and
 * title-bar views.
 */
package app.header

import android.view.View
import android.widget.ScrollView
import app.containerpage.ContainerPagePresenter
import app.containerpage.ContainerPageTitlePresenter
import app.ui.binding.ItemProfileHeaderBinding
import app.ui.binding.ScreenBinding
import app.ui.state.TimedRetryViewState
import com.quarator.sounds.R

class ImageHeaderController(
    binding: ScreenBinding,
    imageHeaderControllerProvider: (view: ImageHeaderView) -> ContainerPagePresenter,
    titleHeaderControllerProvider: (view: TitleView) -> ContainerPageTitlePresenter,
    ) : BaseModuleView(
    binding,
    imageHeaderControllerProvider, titleHeaderControllerProvider
) {
    private val headerView: View = binding.root.findViewById(R.id.title_bar)
    private val scrollView: ScrollView = binding.root.findViewById(R.id.main_screen_container)
    private val imageHeaderContainer: View = binding.root.findViewById(R.id.player_controls)
    private val presenter = TimedRetryViewState(
        rootView,
        headerView
    )

    /**
     * Null until showError first runs, so hideLoading skips the reset before then; each showError
     * call replaces it with a presenter for a fresh binding.
     */
    private var imageHeaderController: ContainerPagePresenter? = null

    init {
        hideScrollView()
    }

    private fun hideScrollView() {
        scrollView.visibility = View.GONE
    }


    override fun hideLoading() {
        imageHeaderController?.resetHeaderImage()
        super.hideLoading()
    }

    override fun showError() {
        scrollView.visibility = View.VISIBLE
        val playerControlsBinding = ItemProfileHeaderBinding.bind(imageHeaderContainer)
        val programmeHeader = ProgrammeHeaderView(playerControlsBinding)
        imageHeaderController = imageHeaderProvider.invoke(programmeHeader)
    }

    override fun hideError() {
    }

    override val moduleController: TimedRetryViewState
        get() = presenter
}
