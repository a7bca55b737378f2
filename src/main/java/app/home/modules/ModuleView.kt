/*
 * Exposes the parts of a page binding: a recycler view, a content layout, a header panel with a
 * title and a view-all link, and a footer that also serves as the retry layout and holds the
 * no-content text. Header and footer views stay private behind setters, and each view-all setter
 * affects only the link.
 */
package app.home.modules

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.OnwardJourneyBinding
import app.ui.binding.PageBinding
import app.ui.binding.ConstraintTextPairBinding
import app.ui.state.DefaultViewState
import app.ui.state.ViewStateController

class ModuleView(binding: PageBinding) : CellView {

    val root: RelativeLayout = binding.root

    val recyclerView: RecyclerView = binding.recyclerView
    /**
     * The retry layout and the no-content text share one footer binding, so showing the retry
     * layout also shows that text.
     */
    val retryLayout: View = binding.footerBinding.root
    val container: ViewGroup = binding.contentLayout
    val topSection: ConstraintTextPairBinding = binding.emptyStateBinding
    val bottomSection: OnwardJourneyBinding = binding.toolbarBinding

    /**
     * Title, view-all link, container and spacer all come from the panel binding.
     */
    private val title: TextView = binding.panelBinding.textView
    private val viewAllLink: TextView = binding.panelBinding.fadeTextView
    private val titleContainer: View = binding.panelBinding.container
    private val topSpacer: View = binding.panelBinding.spacer
    private val noContentText: TextView = binding.footerBinding.firstLabel

    /**
     * Defaults to a DefaultViewState built from the footer binding and the recycler view; being a
     * var, it can be replaced.
     */
    var presenter: ViewStateController = DefaultViewState(binding.footerBinding, recyclerView)

    fun setTopSpacerVisibility(visibility: Int) {
        topSpacer.visibility = visibility
    }

    fun setNoContentText(text: String) {
        noContentText.text = text
    }

    fun setTitleContainerVisibility(visibility: Int) {
        titleContainer.visibility = visibility
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

    fun setViewAllAccessibilityDelegate(delegate: View.AccessibilityDelegate) {
        viewAllLink.accessibilityDelegate = delegate
    }

    fun setViewAllClickListener(onClickListener: ((View) -> Unit)?) {
        // A null function clears the link's click listener; otherwise the function is wrapped in a
        // View.OnClickListener.
        viewAllLink.setOnClickListener(onClickListener?.let { listener -> View.OnClickListener { view -> listener(view) } })
    }

    fun setViewAllDescription(contentDescription: String) {
        viewAllLink.contentDescription = contentDescription
    }

    fun setViewAllText(title: String) {
        viewAllLink.text = title
    }

    fun setViewAllVisibility(visibility: Int) {
        viewAllLink.visibility = visibility
    }
}
