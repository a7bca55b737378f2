/*
 * Shows the container page with the image header and the title header placed inside the list as
 * single cells rather than beside it. showError and hideError append those cells to the shared
 * compound adapter. Binding a cell wraps its view and asks the matching provider for a controller
 * or presenter, and unbinding the image cell releases the controller that was made for it.
 */
package com.quarator.sounds.ui.view.listen

import app.containerpage.ContainerPageTitlePresenter
import app.ui.binding.TitleBarBinding
import app.ui.binding.ItemProfileHeaderBinding
import app.header.TitleHeaderView
import app.header.ProgrammeHeaderView
import app.header.TitleView
import app.header.ImageHeaderView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.moduleorplayablelist.retry.RetryPageContentLoadView
import app.sharing.SingleItemAdapter
import com.quarator.sounds.ui.viewcontroller.ContainerPageImageHeaderViewController

class ContainerPageCompactView(
        view: View,
        imageHeaderControllerProvider: (ImageHeaderView) -> ContainerPageImageHeaderViewController,
        titleHeaderControllerProvider: (TitleView) -> ContainerPageTitlePresenter
) : ContainerPageCommonView(view, imageHeaderControllerProvider, titleHeaderControllerProvider) {

    /**
     * Set each time the image header cell binds, so it always refers to the most recently bound
     * cell.
     */
    private var imageHeaderController: ContainerPageImageHeaderViewController? = null
    private val imageHeaderAdapter: SingleItemAdapter = SingleItemAdapter(
        R.layout.container_image_header,
        onBind = { holder -> bindImageHeader(holder) },
        onUnbind = { refreshImageHeader() })
    private val titleHeaderAdapter: SingleItemAdapter = SingleItemAdapter(
        R.layout.container_title_header,
        onBind = { holder -> bindTitleHeader(holder) },
        onUnbind = { })

    /**
     * Given the recycler view, where the regular page passes its title bar.
     */
    override val retryView: RetryPageContentLoadView = RetryPageContentLoadView(retryLoadingView, recyclerView)

    private fun bindImageHeader(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView
        val headerView = ProgrammeHeaderView(ItemProfileHeaderBinding.bind(view))
        imageHeaderController = imageHeaderControllerProvider(headerView)
    }

    private fun bindTitleHeader(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView
        val titleView = TitleHeaderView(TitleBarBinding.bind(view))
        // The returned presenter is not stored by this view.
        titleHeaderControllerProvider(titleView)
    }

    private fun refreshImageHeader() {
        // Releases the controller but keeps the reference; the next bind of the image cell
        // overwrites it.
        imageHeaderController?.release()
    }

    /**
     * The same adapter instance is added on every call; position follows call order, and it must
     * be added again after scrollToTop.
     */
    override fun showError() {
        compoundAdapter.addAdapter(imageHeaderAdapter)
    }

    override fun hideError() {
        // Appends the title header cell after whatever is already in the compound adapter, so it
        // follows any earlier image header or module list.
        compoundAdapter.addAdapter(titleHeaderAdapter)
    }
}
