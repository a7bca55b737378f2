package com.quarator.sounds.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.flags.ui.DismissMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.ShowContainerPageMessage as SelectionMessage
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import app.arguments.ToolbarArguments
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.wrapper.ViewWrapper
import com.quarator.sounds.ui.viewcontroller.PageViewController
import com.quarator.sounds.ui.viewmodel.AccountViewModel

class CategoryIndexPageFragment : Fragment() {

    private var viewController: PageViewController? = null
    private val messageMarshal = MessageMarshal(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val model by viewModels<AccountViewModel> { soundsContext.viewFactory }
            // The callback may run after the fragment has been detached, so tracking is skipped
            // unless it is still added.
            if (isAdded) {
                model.trackPageView(Page(PageType.CATEGORY_INDEX))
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
        viewController?.destroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With no controller, false lets other handlers take the item.
        return viewController?.onOptionsItemSelected(item) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle means the default action bar is shown.
        val defaultActionBar = arguments?.let { ToolbarArguments.getShowToolbar(it) } ?: true

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val model by viewModels<AccountViewModel> { soundsContext.viewFactory }
            // The controller is built only while the fragment is attached, so it stays null if the
            // context never resolves.
            if (isAdded) {
                viewController = PageViewController(model,
                    ViewWrapper(view),
                    messageMarshal,
                        defaultActionBar,
                    { toolbar: Toolbar -> ((activity as? AppCompatActivity))?.apply {
                        // The toolbar is installed only when the host is an AppCompatActivity; any
                        // other host leaves it unset.
                        setSupportActionBar(toolbar)
                        supportActionBar?.setDisplayHomeAsUpEnabled(true)
                        supportActionBar?.setDisplayShowTitleEnabled(true)
                    } }
                )
            }
        }

        // Selection, forwarded and dismiss messages are passed up to the parent.
        messageMarshal.fragmentMessageForwarder().apply {
            setForwardingToParentFor<SelectionMessage>()
            setForwardingToParentFor<ShowDownloadsAsAccessedFromOfflinePageMessage>()
            setForwardingToParentFor<DismissMessage>()
        }
    }
}
