/*
 * Configures a module row's RecyclerView for a CellTheme: header visibility, layout params, snap
 * helper, section presenter, layout manager, shared view pool and accessibility delegate. Both
 * public bind overloads lead into one private bind. The snap helper and presenter from the latest
 * bind are kept as fields, so unbind undoes what that bind attached.
 */
package app.cells

import com.quarator.sounds.ui.view.moduleorplayablelist.ModuleViewHolder
import com.quarator.sounds.ui.viewmodel.ContainerEventHandler
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.container4.JourneyStatsReporter
import app.home.modules.CellViewHolder
import app.modules.ModuleView
import app.navigation2.PositionSelector
import playable.labels.OverlayDecorationFactory

class ThemeBinder(private val recyclerPoolManager: RecyclerPoolManager) {
    /**
     * Snap helper attached by the latest bind. It is null before any bind, or when that theme had
     * no footer provider.
     */
    private var animator: SnapHelper? = null
    /**
     * Presenter from the latest bind, or null when the theme had no section factory. The layout
     * manager's callback attaches it and unbind detaches it.
     */
    private var moduleHelper: ModuleView? = null

    private fun resetHeight(recyclerView: RecyclerView) {
        val layoutParams = recyclerView.layoutParams
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. The params are reassigned so the view picks
        // up the new height.
        layoutParams.height = -2
        recyclerView.layoutParams = layoutParams
    }

    /**
     * With a decorator factory, the overrides are written onto the RecyclerView's params; those
     * params must be MarginLayoutParams or the cast throws ClassCastException. Without a factory,
     * the list only gets a wrap-content height.
     */
    private fun applyMargins(recyclerView: RecyclerView, theme: CellTheme) {
        val decoratorFactory = theme.getDecoratorFactory()
        if (decoratorFactory != null) {
            val context = recyclerView.context
            val overrides = decoratorFactory.createSnapHelper(context)
            val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
            overrides.applyToLayoutParams(params)
            recyclerView.layoutParams = params
        } else {
            resetHeight(recyclerView)
        }
    }

    fun bind(holder: CellViewHolder, theme: CellTheme, moduleId: String, title: String, items: List<JourneyStatsReporter>?, selectedItemProvider: PositionSelector?, displayableListAccessibilityDelegateProvider: OverlayDecorationFactory?) {
        bind(holder, theme, moduleId, title, items, items?.size ?: 0, selectedItemProvider, displayableListAccessibilityDelegateProvider)
    }

    /**
     * A module row of the older module list. Its items are the older item view models, which the
     * section presenters do not read, so they get none; the item count still sizes the layout.
     */
    fun bind(holder: ModuleViewHolder, theme: CellTheme, moduleId: String, title: String, items: List<ContainerEventHandler>?, selectedItemProvider: PositionSelector?, displayableListAccessibilityDelegateProvider: OverlayDecorationFactory?) {
        bind(holder.moduleCellViewHolder, theme, moduleId, title, null, items?.size ?: 0, selectedItemProvider, displayableListAccessibilityDelegateProvider)
    }

    private fun bind(holder: CellViewHolder, theme: CellTheme, moduleId: String, title: String, items: List<JourneyStatsReporter>?, itemCount: Int, selectedItemProvider: PositionSelector?, displayableListAccessibilityDelegateProvider: OverlayDecorationFactory?) {
        val recyclerView = holder.itemViewWrapper.recyclerView
        val context = recyclerView.context
        // 8 and 0 match View.GONE and View.VISIBLE.
        val gone = 8
        val visible = 0
        // Order matters: a VariantTheme shows its header even when showHeader is false or the
        // title is blank.
        if (theme is VariantTheme) {
            holder.itemViewWrapper.setTitleContainerVisibility(visible)
            holder.itemViewWrapper.setTopSpacerVisibility(gone)
        } else if (!theme.showHeader) {
            holder.itemViewWrapper.setTitleContainerVisibility(gone)
            holder.itemViewWrapper.setTopSpacerVisibility(gone)
        } else if (title.isBlank()) {
            holder.itemViewWrapper.setTitleContainerVisibility(gone)
            holder.itemViewWrapper.setTopSpacerVisibility(visible)
        } else {
            holder.itemViewWrapper.setTitleContainerVisibility(visible)
            holder.itemViewWrapper.setTopSpacerVisibility(visible)
        }
        applyMargins(recyclerView, theme)
        val footerProvider = theme.getFooterProvider()
        // The previous helper is detached before its reference is replaced. A theme without a
        // footer provider leaves this null.
        animator?.attachToRecyclerView(null)
        animator = footerProvider?.createItemAnimator()
        animator?.attachToRecyclerView(recyclerView)
        val sectionFactory = theme.getSectionFactory()
        // The presenter receives the snap helper just created, which may be null, and the item
        // list, which is null on the ModuleViewHolder path.
        moduleHelper = sectionFactory?.createPresenter(holder.messageHandler, recyclerView, holder, this.animator, moduleId, items, selectedItemProvider)
        val layoutManagerFactory = theme.layoutManagerFactory
        // The callback reads the moduleHelper field when it runs, so it attaches whichever
        // presenter is current at that moment. itemCount sizes the layout even when items is null.
        val layoutManager = layoutManagerFactory.create(context, { moduleHelper?.attach() }, selectedItemProvider, itemCount)
        // Because of the as? cast, only LinearLayoutManager and its subclasses, such as
        // GridLayoutManager, are reported to the pool manager.
        val linearLayoutManager = layoutManager as? LinearLayoutManager
        if (linearLayoutManager != null) {
            recyclerPoolManager.attachLayoutManager(linearLayoutManager)
        }
        recyclerView.setLayoutManager(layoutManager)
        // One pool per theme class lets rows of the same theme reuse each other's item views.
        val recycledViewPool = recyclerPoolManager.getRecycledViewPool(theme)
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool)
        }
        // Without a provider no delegate is set here, so one from an earlier bind stays until
        // unbind clears it.
        if (displayableListAccessibilityDelegateProvider != null) {
            val scrollListener = moduleHelper?.scrollListener
            recyclerView.setAccessibilityDelegateCompat(displayableListAccessibilityDelegateProvider.createOverlayDecoration(recyclerView, scrollListener))
        }
    }

    fun unbind(holder: ModuleViewHolder, theme: CellTheme) {
        unbind(holder.moduleCellViewHolder, theme)
    }

    /**
     * The fields keep their references after detaching, and the theme argument is not read.
     */
    fun unbind(holder: CellViewHolder, theme: CellTheme) {
        val animator = animator
        if (animator != null) {
            animator.attachToRecyclerView(null)
        }
        val moduleHelper = moduleHelper
        if (moduleHelper != null) {
            moduleHelper.detach()
        }
        holder.itemViewWrapper.recyclerView.setAccessibilityDelegateCompat(null)
    }
}
