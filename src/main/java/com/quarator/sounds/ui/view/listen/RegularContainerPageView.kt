package com.quarator.sounds.ui.view.listen

import android.view.View
import android.widget.ScrollView
import app.containerpage.ContainerPageTitlePresenter
import app.header.ImageHeaderView
import app.header.ProgrammeHeaderView
import app.header.TitleView
import app.ui.binding.PlayerControlsBinding2
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.moduleorplayablelist.retry.RetryPageContentLoadView
import com.quarator.sounds.ui.viewcontroller.ContainerPageImageHeaderViewController

/**
 * Container page for wide layouts: the image header sits in its own scroll view beside the list
 * instead of being a cell of it.
 */
class RegularContainerPageView(
        view: View,
        imageHeaderControllerProvider: (ImageHeaderView) -> ContainerPageImageHeaderViewController,
        titleHeaderControllerProvider: (TitleView) -> ContainerPageTitlePresenter
) : ContainerPageCommonView(view, imageHeaderControllerProvider, titleHeaderControllerProvider) {

    private val headerView: View = view.findViewById(R.id.title_bar)
    private val scrollView: ScrollView = view.findViewById(R.id.main_screen_container)
    private val imageHeaderContainer: View = view.findViewById(R.id.player_controls)

    override val retryView: RetryPageContentLoadView = RetryPageContentLoadView(retryLoadingView, headerView)

    /**
     * Null until the image header is first shown; each later call replaces it.
     */
    private var imageHeaderController: ContainerPageImageHeaderViewController? = null

    init {
        // The header stays hidden until the image header is added.
        scrollView.visibility = View.GONE
    }

    override fun hideLoading() {
        imageHeaderController?.release()
        super.hideLoading()
    }

    override fun showError() {
        scrollView.visibility = View.VISIBLE
        val headerView = ProgrammeHeaderView(PlayerControlsBinding2.bind(imageHeaderContainer))
        imageHeaderController = imageHeaderControllerProvider(headerView)
    }

    override fun hideError() {
    }
}
