/*
 * Adds two header rows to the base screen: showError appends a profile-style image header and
 * hideError appends a title header, each as a single-item adapter on the shared ConcatAdapter.
 * When a row binds, its item view is wrapped in a header view, and the matching provider returns a
 * presenter that is kept.
 */
package app.header

import androidx.recyclerview.widget.RecyclerView
import app.containerpage.ContainerPagePresenter
import app.containerpage.ContainerPageTitlePresenter
import app.sharing.SingleItemAdapter
import app.ui.binding.ItemProfileHeaderBinding
import app.ui.binding.ScreenBinding
import app.ui.binding.TitleBarBinding
import app.ui.state.TimedRetryViewState

class HeaderModuleView(
    binding: ScreenBinding,
    imageHeaderControllerProvider: (ImageHeaderView) -> ContainerPagePresenter,
    titleHeaderControllerProvider: (TitleView) -> ContainerPageTitlePresenter
) : BaseModuleView(binding, imageHeaderControllerProvider, titleHeaderControllerProvider) {

    /**
     * Replaced on every bind of its row, so each refers to the most recently bound header and is
     * null until the first bind.
     */
    private var imageHeaderPresenter: ContainerPagePresenter? = null
    private var titleHeaderPresenter: ContainerPageTitlePresenter? = null

    /**
     * When the image row unbinds, the presenter from its latest bind has its header image reset.
     */
    private val imageHeaderSpec = SingleItemAdapter(
        R.layout.item_profile_header,
        onBind = ::bindImageHolder,
        onUnbind = { refreshImageHeader() }
    )

    private val titleHeaderSpec = SingleItemAdapter(
        R.layout.item_hero_header,
        onBind = ::bindTitleHolder,
        onUnbind = { }
    )

    /**
     * rootView and recyclerView are base properties that are already set here, because the base
     * constructor finishes before this initializer runs.
     */
    override val moduleController: TimedRetryViewState = TimedRetryViewState(rootView, recyclerView)

    private fun bindImageHolder(holder: RecyclerView.ViewHolder) {
        val headerBinding = ItemProfileHeaderBinding.bind(holder.itemView)
        val programmeHeaderView = ProgrammeHeaderView(headerBinding)
        imageHeaderPresenter = imageHeaderProvider(programmeHeaderView)
    }

    private fun bindTitleHolder(holder: RecyclerView.ViewHolder) {
        val titleBarBinding = TitleBarBinding.bind(holder.itemView)
        val titleHeaderView = TitleHeaderView(titleBarBinding)
        titleHeaderPresenter = titleHeaderProvider(titleHeaderView)
    }

    private fun refreshImageHeader() {
        imageHeaderPresenter?.resetHeaderImage()
    }

    override fun showError() {
        concatAdapter.addAdapter(imageHeaderSpec)
    }

    override fun hideError() {
        concatAdapter.addAdapter(titleHeaderSpec)
    }
}
