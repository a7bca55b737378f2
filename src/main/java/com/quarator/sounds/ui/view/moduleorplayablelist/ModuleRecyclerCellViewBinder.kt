/*
 * Binds one module's view model to a recycled module cell. It sets the title, description,
 * accessibility text and the view-all link. When the module has a theme, it also drives the retry
 * view through its loading, failure and success states and installs the item adapter. Load results
 * come from the load state read at bind time, or later from a listener on the view model's
 * displayable events. Each bind sets holder.onUnbind. Because bind adds the scroll listener every
 * time, that callback must run before the holder is bound again.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist

import app.home.modules.CellBinder
import android.content.res.Resources
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R
import app.messages.OpenModuleMessage
import app.message.core.MessageHandler
import app.ui.state.InflatedRetryViewState
import com.quarator.sounds.stats.StoredStatsContextAdapter
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.cells.ThemeBinder
import app.cells.CellTheme
import com.quarator.sounds.ui.viewmodel.ModuleViewModel
import com.quarator.sounds.ui.viewmodel.components.ModuleViewAllJourneyResolver
import com.quarator.sounds.util.DeviceUtils
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.LayoutManagerUtils
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success

/**
 * Handles one module view model. lastSection adds the last-section wording to the accessibility
 * text, and onSkipModuleForAccessibility is passed on to the theme store's accessibility delegate.
 */
class ModuleRecyclerCellViewBinder(
    private val moduleViewModel: ModuleViewModel,
    private val messageHandler: MessageHandler,
    private val themeApplicator: ThemeBinder,
    private val onSkipModuleForAccessibility: (View) -> Unit,
    private val lastSection: Boolean,
    private val layoutInflater: LayoutInflater
) : CellBinder<ModuleViewHolder> {

    /**
     * Refreshed on every bind. The failure and success handlers read it, so while it is null they
     * skip theming and adapter setup.
     */
    private var theme: CellTheme? = null

    override fun bind(holder: ModuleViewHolder) {

        // Added on every bind; both forms of onUnbind remove it again.
        holder.recyclerView.addOnScrollListener(scrollListener)

        holder.titleView.text = moduleViewModel.title
        // A null description falls back to the no_content string.
        holder.descriptionView.text = moduleViewModel.getDescription()
            ?: holder.descriptionView.context.getString(R.string.no_content)

        // For the last section, the last_section_content_description string is appended directly
        // to the title, with no separator added here.
        holder.moduleContainer.contentDescription = if (lastSection) {
            moduleViewModel.title + holder.titleView.context.getString(R.string.last_section_content_description)
        } else moduleViewModel.title

        // A module with its own empty-state layout shows its loading, retry and no-content states
        // in that layout in place of the footer's.
        moduleViewModel.getLayoutResId()?.let {
            val placeholderView = InflatedRetryViewState((holder.retryContainer as ViewGroup), holder.recyclerView, layoutInflater, it)
            // Replaces the holder's retry view, so every later showLoading, showRetry,
            // showNoContent and showContent call goes to the inflated layout.
            holder.retryView = placeholderView
        }

        bindViewAllLink(holder)

        theme = moduleViewModel.getTheme()

        // Passed to the header click handler's isVisible check below.
        val isTablet: Boolean = DeviceUtils.isTablet(holder.moduleContainer.resources)

        // With no theme, none of the load-state handling, event registration or full unbind
        // callback below is set up; the unbind callback then only removes the scroll listener.
        theme?.let {
            // Enabled unless a header click handler exists and reports itself invisible. For
            // example, with no header the expression is null != false, which is true, so the view
            // is enabled.
            holder.retryView.setEnabled(moduleViewModel.getHeader()?.clickHandler?.isVisible(isTablet) != false)

            // Handles the state as it is at bind time. Any other state does nothing here; later
            // results arrive through the listener registered below.
            when (moduleViewModel.getLoadState()) {
                ModuleViewModel.ModuleLoadState.LOADING -> holder.retryView.showLoading()
                ModuleViewModel.ModuleLoadState.FAILED -> onModuleLoadFailure(holder)
                ModuleViewModel.ModuleLoadState.LOADED -> onModuleLoadSuccess(holder)
                else -> {
                }
            }

            // Only modules without a header get this delegate from the theme store.
            if (!moduleViewModel.hasHeader()) {
                val tp: View.AccessibilityDelegate = moduleViewModel.getModuleThemeStore().createAccessibilityDelegate(
                    onSkipModuleForAccessibility,
                    holder.moduleContainer.resources,
                    lastSection
                )
                holder.moduleContainer.accessibilityDelegate = tp
            }
            // Overrides the content description set above, including any last-section suffix.
            if (moduleViewModel.id == "single_item_promo"){
                holder.moduleContainer.contentDescription = holder.moduleContainer.context.getString(R.string.single_item_promo_header_content_description)
            }

            // Registered after the current state is handled. Each later Success or Failure event
            // runs the same handlers again.
            val registration: ModuleLoadListener = ModuleLoadListener(holder)
            registration.register()

            prepareUnbindBehaviour(holder, registration)
        } ?: run {
            holder.onUnbind = {
                holder.recyclerView.removeOnScrollListener(scrollListener)
            }
        }
    }

    /**
     * Holds a single lambda instance, so unregister passes removeListener the same object that
     * register added.
     */
    inner class ModuleLoadListener(val holder: ModuleViewHolder) {

        private val listener: (Result2<Unit>) -> Unit = { result ->
            when (result) {
                is Success -> onModuleLoadSuccess(holder)
                is Failure -> onModuleLoadFailure(holder)
            }
        }

        fun register() {
            moduleViewModel.displayableEvents.addListener(listener)
        }

        fun unregister() {
            moduleViewModel.displayableEvents.removeListener(listener)
        }
    }

    /**
     * With no link, the view is hidden and keeps whatever click listener and text it had before;
     * onUnbind clears the listener.
     */
    private fun bindViewAllLink(holder: ModuleViewHolder) {
        val hasViewAllLink = moduleViewModel.getViewAllLink() != null
        holder.viewAllLinkView.visibility = if (hasViewAllLink) View.VISIBLE else View.GONE
        if (hasViewAllLink) {
            moduleViewModel.getViewAllLink()?.let { link ->
                holder.viewAllLinkView.text = link.title
                holder.viewAllLinkView.setOnClickListener {
                    val viewAllMessage = ModuleViewAllJourneyResolver.resolveJourney(
                        link.urn,
                        StoredStatsContextAdapter.toStored(moduleViewModel.getJourneyOrigin()),
                        StoredStatsContextAdapter.toStored(moduleViewModel.boundJourneyCurrentState)
                    )

                    // A null message means no valid view all journey could be created, so do nothing.
                    if (viewAllMessage != null) {
                        messageHandler.send(viewAllMessage)
                    }
                }
                // The content description uses the link's title, while the accessibility action
                // text below uses the module's title.
                holder.viewAllLinkView.contentDescription = getModuleDescription(link.title, holder.itemView.resources)
                holder.viewAllLinkView.accessibilityDelegate = AccessibilityDelegateBuilder().build(
                    getViewAllDescription(
                        moduleViewModel.title,
                        holder.itemView.resources
                    )
                )
            }
        }
    }

    private fun getViewAllDescription(moduleTitle: String?, resources: Resources) = resources.getString(
        R.string.module_view_all_action_description, moduleTitle
    )

    private fun getModuleDescription(linkTitle: String?, resources: Resources) = resources.getString(
        R.string.module_view_all_description, linkTitle
    )

    /**
     * Tapping retry asks the view model to refresh. A failure event then calls this again, and a
     * success event calls onModuleLoadSuccess.
     */
    private fun onModuleLoadFailure(holder: ModuleViewHolder) {
        holder.retryView.retryCallback = {
            moduleViewModel.refreshDisplayables()
        }

        theme?.let {
            // Themes the cell with an empty item list, so the module still shows its theme around
            // the retry state.
            themeApplicator.bind(
                holder,
                it,
                moduleViewModel.id,
                moduleViewModel.title,
                emptyList(),
                moduleViewModel.listenLiveCounter,
                moduleViewModel.getListenLiveHeader()
            )
        }

        holder.retryView.showRetry()
    }

    /**
     * Themes the cell with the loaded items. The adapter and the no-content or content switch are
     * set only while isInitialLoad is true; later successes just rebind the theme and restore
     * scroll.
     */
    private fun onModuleLoadSuccess(holder: ModuleViewHolder) {
        val playableList = moduleViewModel.getItems()
        theme?.let {
            themeApplicator.bind(
                holder,
                it,
                moduleViewModel.id,
                moduleViewModel.title,
                playableList,
                moduleViewModel.listenLiveCounter,
                moduleViewModel.getListenLiveHeader()
            )

            val resources = holder.moduleContainer.resources
            val isTablet: Boolean = DeviceUtils.isTablet(resources)
            holder.retryView.setEnabled(moduleViewModel.getHeader()?.clickHandler?.isVisible(isTablet) != false)

            if (moduleViewModel.isInitialLoad) {
                // A null or empty list shows the no-content state and installs no adapter.
                if (playableList == null || playableList.isEmpty()) {
                    holder.retryView.showNoContent()
                } else {
                    // Without a layout manager, neither an adapter is set nor showContent called.
                    // Scroll direction and span count are taken from the layout manager.
                    holder.recyclerView.layoutManager?.also { layoutManager ->
                        holder.recyclerView.adapter = ModuleAdapter(
                            playableList,
                            messageHandler,
                            it,
                            layoutManager.canScrollHorizontally(),
                            LayoutManagerUtils.getSpanCount(layoutManager),
                            { moduleViewModel.hasMorePages() },
                            {
                                // Nothing to do
                            },
                            cellLayoutProviderOverride = moduleViewModel.getHeader()?.sectionStrategy
                        )
                        holder.retryView.showContent()
                    }
                }
            }
        }

        // Runs even when theme is null; the restore only applies to a LinearLayoutManager.
        restoreRecyclerState(holder)
    }

    /**
     * Saving the state first captures the scroll position while the adapter's children are still
     * laid out, before the adapter is set to null.
     */
    private fun prepareUnbindBehaviour(holder: ModuleViewHolder, listener: ModuleLoadListener) {
        holder.onUnbind = {
            saveRecyclerState(holder)
            holder.recyclerView.removeOnScrollListener(scrollListener)
            holder.retryView.release()
            holder.placeholderView?.let { holder.moduleContainer.removeView(it) }
            theme?.let {
                // Reads the theme field as it is when unbind runs.
                themeApplicator.unbind(holder, it)
            }
            listener.unregister()
            holder.recyclerView.adapter = null
            holder.viewAllLinkView.setOnClickListener(null)
        }
    }

    /**
     * Covers LinearLayoutManager and its subclasses. On the first bind the key is absent, so
     * savedState is null, which LinearLayoutManager ignores.
     */
    private fun restoreRecyclerState(holder: ModuleViewHolder) {
        val layoutManager = holder.recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val savedState: Parcelable? = moduleViewModel.savedState.getParcelable(SAVE_RECYCLER_STATE)

            layoutManager.onRestoreInstanceState(savedState)
        }
    }

    /**
     * Stores the position in the view model's bundle, so it outlives the recycled holder and is
     * restored on the next successful bind.
     */
    private fun saveRecyclerState(holder: ModuleViewHolder) {
        val layoutManager = holder.recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val state = layoutManager.onSaveInstanceState()

            moduleViewModel.savedState.putParcelable(SAVE_RECYCLER_STATE, state)
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Fires once when a user drag begins, not for flings or settling. It reports the
            // module id, its index and the journey origin.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                messageHandler.send(
                    OpenModuleMessage(
                        moduleViewModel.id,
                        moduleViewModel.boundJourneyCurrentState.moduleIndex,
                        StoredStatsContextAdapter.toStored(moduleViewModel.getJourneyOrigin())
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Key shared by saveRecyclerState and restoreRecyclerState within each module's own saved
         * state bundle.
         */
        private const val SAVE_RECYCLER_STATE = "recycler-layout"
    }
}
