/*
 * Shows the category index page: it inflates the layout, sets up the toolbar and, once the
 * application has finished bootstrapping, gets a CategoryIndexViewModel from the application's
 * view factory. onCreate records a page view through that model. onViewCreated wraps the model, a
 * CategoryIndexTracker over the view binding and the fragment's MessageMarshal in a
 * HomeToolbarController. Menu selections go to that controller, which is released when the view is
 * destroyed. Three message types are forwarded to the parent rather than handled here.
 */
package com.quarator.sounds.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.messages.NavigateUpMessage as DismissMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.ShowContainerPageMessage
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import app.arguments.ToolbarArguments
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.container4.CategoryIndexViewModel
import app.containerpage.CategoryIndexTracker
import app.containerpage.HomeToolbarController
import app.ui.binding.FragmentCategoryPageBinding

class CategoryIndexPageFragment : Fragment() {

    /**
     * Stays null until bootstrap completes after the view exists, so every use goes through a safe
     * call.
     */
    private var viewController: HomeToolbarController? = null
    private val messageMarshal = MessageMarshal(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val model by viewModels<CategoryIndexViewModel> { soundsContext.viewFactory }
            // Skips tracking if the fragment is no longer attached by the time the bootstrap
            // callback runs.
            if (isAdded) {
                model.trackPage(Page(PageType.CATEGORY_INDEX))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category_index_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewController?.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns false while no controller exists, leaving the item to other handlers.
        return viewController?.onOptionsItemSelected(item) == true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument bundle or flag means the toolbar is shown, so no arguments at all
        // gives true.
        val defaultActionBar = arguments?.let { ToolbarArguments.getShowToolbar(it) } ?: true
        val toolbarBinding = FragmentCategoryPageBinding.bind(view)
        if (!defaultActionBar) {
            toolbarBinding.toolbar.visibility = View.GONE
        } else {
            ((activity as? AppCompatActivity))?.apply {
                // The toolbar stays visible and becomes the activity's action bar, with the up
                // arrow and title turned on.
                setSupportActionBar(toolbarBinding.toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setDisplayShowTitleEnabled(true)
            }
        }

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val model by viewModels<CategoryIndexViewModel> { soundsContext.viewFactory }
            // Uses the same attachment guard as onCreate, so no controller is built for a detached
            // fragment.
            if (isAdded) {
                viewController = HomeToolbarController(model,
                    CategoryIndexTracker(toolbarBinding),
                    messageMarshal
                )
            }
        }

        messageMarshal.fragmentMessageForwarder.apply {
            setForwardingToParentFor<ShowContainerPageMessage>()
            setForwardingToParentFor<ShowDownloadsAsAccessedFromOfflinePageMessage>()
            setForwardingToParentFor<DismissMessage>()
        }
    }
}
